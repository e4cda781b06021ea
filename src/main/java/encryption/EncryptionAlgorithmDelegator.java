/*
 * Decrypts a stored video file by choosing an algorithm from its extension: VL files go to the
 * AES-based EncryptionV1, keyed from Common.getKey, and VL2 files go to the XOR-based EncryptionV2
 * with its built-in key. Both are built once in the constructor and reused for every file.
 */
package encryption;

import android.content.Context;

import com.obbemex.videolocker.Common;
import com.obbemex.videolocker.ResultErrorException;

import encryption.base.IBaseEncryptionDelegator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.NoSuchPaddingException;

import org.apache.commons.io.FilenameUtils;

import util.ByteUtils;

public class EncryptionAlgorithmDelegator implements IBaseEncryptionDelegator {
    private EncryptionV1 mEncryptionV1;
    private EncryptionV2 mEncryptionV2;

	public EncryptionAlgorithmDelegator(final Context ctx)
			throws NoSuchProviderException, NoSuchAlgorithmException,
			ResultErrorException, NoSuchPaddingException {
	    mEncryptionV1 = new EncryptionV1(Common.getKey(ctx
                .getApplicationContext()));
	    mEncryptionV2 = new EncryptionV2();
	}


    @Override
    public byte[] decryptFileToByte(String filePath)
            throws ResultErrorException {
        File file = new File(filePath);
        // A missing file yields null rather than an exception, so callers must check.
        if (!file.exists()) {
            return null;
        }
        String extension = FilenameUtils.getExtension(file.getName());
        try {
            byte[] decryptedBytes = ByteUtils.readBytes(new FileInputStream(
                    file));
            if (extension.equals(VideoFileExtension.VL.extWithoutDot())) {
                decryptedBytes = mEncryptionV1.decrypt(decryptedBytes, EncryptionConstants.ENCRYPTED_BYTE_LENGTH);
                return decryptedBytes;
                
            } else if (extension.equals(VideoFileExtension.VL2
                    .extWithoutDot())) {
                decryptedBytes = mEncryptionV2.decrypt(decryptedBytes, EncryptionConstants.ENCRYPTED_BYTE_LENGTH);
                return decryptedBytes;
            } else {
                // This exception is not among those caught below, so an unknown extension reaches
                // the caller instead of becoming ResultErrorException.
                throw new IllegalArgumentException("extension is not supported");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        catch (ResultErrorException e) {
            e.printStackTrace();
        }
        // Reached after an IOException or ResultErrorException was logged.
        throw new ResultErrorException();
    }

    

}
