/*
 * Binds the generic BaseEncryptionImpl to the AES/CTR algorithm; initializeAlgorithm builds an
 * AESEncryptionAlgorithmImpl from the Base64 key string it receives.
 */
package encryption;

import encryption.base.BaseEncryptionImpl;

import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class EncryptionV1 extends BaseEncryptionImpl<AESEncryptionAlgorithmImpl> {

    public EncryptionV1(final String key) throws NoSuchAlgorithmException,
            NoSuchPaddingException {
        super(key);
    }
    

    @Override
    protected AESEncryptionAlgorithmImpl initializeAlgorithm(final String key)
            throws NoSuchAlgorithmException, NoSuchPaddingException {
        return new AESEncryptionAlgorithmImpl(key);
    }

}
