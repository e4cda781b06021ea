/*
 * Version-2 video handler built on BaseVideoEncryption with EncryptionV2, reporting the VL2
 * extension. The context-only constructor leaves key selection to the base class, while the
 * two-argument one passes a caller-supplied key. canHandle compares the given string with
 * getExtension(), and handle does nothing.
 */
package encryption;

import android.content.Context;

import com.obbemex.videolocker.test.IFIleEncryptionHandler;

import encryption.base.BaseVideoEncryption;

import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class VideoEncryptionV2 extends BaseVideoEncryption<EncryptionV2> implements IFIleEncryptionHandler {

    public VideoEncryptionV2(Context context) throws NoSuchAlgorithmException, NoSuchPaddingException {
        super(context);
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
        return VideoFileExtension.VL2;
    }

    public VideoEncryptionV2(Context context, String key) throws NoSuchAlgorithmException, NoSuchPaddingException {
        super(context, key);
    }

    @Override
    protected EncryptionV2 initializeEncryptionVersion(String key) throws NoSuchAlgorithmException, NoSuchPaddingException {
        return new EncryptionV2(key);
    }

}
