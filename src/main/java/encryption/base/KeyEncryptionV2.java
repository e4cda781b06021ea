/*
 * Encrypts strings as UTF-8 bytes through the byte cipher inherited from EncryptionV2 and returns
 * Base64 text, and reverses that for decryption. Null or empty input and any caught failure give
 * null, so neither method throws ResultErrorException.
 */
package encryption.base;

import android.util.Base64;

import com.obbemex.videolocker.ResultErrorException;

import encryption.EncryptionV2;

import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class KeyEncryptionV2 extends EncryptionV2 implements IKeyEncryption {

    public KeyEncryptionV2()
            throws ResultErrorException, NoSuchAlgorithmException, NoSuchPaddingException {
    }

    @Override
    public String decryptString(String encryptedPass) {
        if ((encryptedPass == null) || (encryptedPass.length() == 0)) {
            return null;
        }

        // A malformed Base64 string makes decode throw IllegalArgumentException outside the try,
        // so it reaches the caller instead of giving null.
        byte[] passByte = Base64.decode(encryptedPass, Base64.DEFAULT);

        try {
            byte[] returnValue = decrypt(passByte);

            // Decoding as UTF-8 matches the encoding used by encryptString.
            return new String(returnValue, "UTF-8");

        } catch (Exception e) {
            // Undecryptable input yields null
        }

        return null;
    }

    @Override
    public String encryptString(String origString) {
        // An empty string is never encrypted, so it cannot round-trip: it comes back as null.
        if ((origString == null) || (origString.length() == 0)) {
            return null;
        }

        try {
            byte[] passByte = origString.getBytes("UTF-8");
            passByte = encrypt(passByte);

            // DEFAULT encoding breaks long output into lines.
            return Base64.encodeToString(passByte, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
