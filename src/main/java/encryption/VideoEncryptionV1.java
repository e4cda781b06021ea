/*
 * Version-1 video handler. BaseVideoEncryption supplies the shared encrypt and decrypt logic, and
 * this class plugs in an EncryptionV1 built from the key and reports the VL extension. canHandle
 * compares the given string with the base class's getExtension(), and handle does nothing.
 */
package encryption;

import android.content.Context;

import com.obbemex.videolocker.test.IFIleEncryptionHandler;

import encryption.base.BaseVideoEncryption;

import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class VideoEncryptionV1 extends BaseVideoEncryption<EncryptionV1> implements IFIleEncryptionHandler {

    public VideoEncryptionV1(Context context, String key) throws NoSuchAlgorithmException, NoSuchPaddingException {
        super(context, key);
    }

    @Override
    protected EncryptionV1 initializeEncryptionVersion(String key) throws NoSuchAlgorithmException, NoSuchPaddingException {
        return new EncryptionV1(key);
    }

    @Override
    public boolean canHandle(String extension) {
        return getExtension().equals(extension);
    }

    @Override
    public void handle(String srcFilePath) {

    }

    @Override
    public VideoFileExtension getFileExtension() {
        return VideoFileExtension.VL;
    }
}
