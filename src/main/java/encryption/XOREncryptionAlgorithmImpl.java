/*
 * Encrypts and decrypts by XOR-ing each byte with the key's UTF-8 bytes, repeating the key
 * cyclically. Both methods therefore compute the same output, and applying either one twice
 * returns the original input.
 */
package encryption;

import android.annotation.TargetApi;
import android.os.Build;

import encryption.base.IEncryptionAlgorithm;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class XOREncryptionAlgorithmImpl implements IEncryptionAlgorithm {

    private byte[] keyBytes;
    private static final String DEFAULT_KEY = "vaultapp@example.com";
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public XOREncryptionAlgorithmImpl() {
        keyBytes = DEFAULT_KEY.getBytes(UTF_8);
    }

    public XOREncryptionAlgorithmImpl(String key) {
        if (null == key) {
            throw new NullPointerException("Key cannot be null");
        }
        keyBytes = key.getBytes(UTF_8);
    }

    @Override
    public byte[] decrypt(byte[] bytes) throws InvalidAlgorithmParameterException, InvalidKeyException, IOException {
        byte[] bout = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            // The key index wraps with i % keyBytes.length: with a 4-byte key, input byte 5 uses
            // key byte 1. An empty input array returns an empty array.
            bout[i] = (byte) (b ^ keyBytes[i % keyBytes.length]);
        }
        return bout;
    }

    @Override
    public byte[] encrypt(byte[] bytes) throws InvalidAlgorithmParameterException, InvalidKeyException, IOException {
        // Identical to decrypt, since XOR with the same key undoes itself.
        byte[] bout = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            bout[i] = (byte) (b ^ keyBytes[i % keyBytes.length]);
        }
        return bout;
    }
}
