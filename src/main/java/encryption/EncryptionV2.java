/*
 * Binds BaseEncryptionImpl to XOREncryptionAlgorithmImpl, and falls back to the built-in KEY
 * constant when constructed without a key or with a null one.
 */
package encryption;

import encryption.base.BaseEncryptionImpl;

import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class EncryptionV2 extends BaseEncryptionImpl<XOREncryptionAlgorithmImpl> {
	private static final String KEY = "owner@mail.example";

	public EncryptionV2() throws NoSuchPaddingException, NoSuchAlgorithmException {
	    super(KEY);
	}

	public EncryptionV2(String key) throws NoSuchPaddingException, NoSuchAlgorithmException {
	    super(key == null ? KEY : key);
	}

    @Override
    protected XOREncryptionAlgorithmImpl initializeAlgorithm(final String key)
            throws NoSuchAlgorithmException, NoSuchPaddingException {
        return new XOREncryptionAlgorithmImpl(key);
    }

	
}
