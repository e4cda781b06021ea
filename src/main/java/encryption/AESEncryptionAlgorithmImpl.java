/*
 * Encrypts and decrypts byte arrays with AES in CTR mode under a fixed IV, and writes the result
 * back over the caller's array. The key comes from a Base64 string passed to setKey or to the
 * one-argument constructor. Each encrypt or decrypt call re-initialises the shared cipher, then
 * streams the bytes through a CipherInputStream.
 */
package encryption;

import encryption.base.IEncryptionAlgorithm;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import library.Base64;

import org.apache.commons.io.IOUtils;

public class AESEncryptionAlgorithmImpl implements IEncryptionAlgorithm {
	private static final String PASSWORD = "PASSWORD_PLACEHOLDER";
	private static final String SALT = "SALT_PLACEHOLDER";
	private static final String IV = "fedcba9876543210";

	private static final String ENCRYPT_MODE = "AES/CTR/NoPadding";
	private Cipher mCipher;
	private IvParameterSpec mIvSpec;
	private SecretKeySpec mKey;

	public AESEncryptionAlgorithmImpl() throws NoSuchPaddingException, NoSuchAlgorithmException {
		mCipher = Cipher.getInstance(ENCRYPT_MODE);
		mIvSpec = new IvParameterSpec(IV.getBytes());
	}

	/**
	 * Runs the no-argument constructor first so the cipher and IV exist before the key is set.
	 */
	public AESEncryptionAlgorithmImpl(String key) throws NoSuchPaddingException,
			NoSuchAlgorithmException {
		this();
		setKey(key);
	}

	@Override
	public byte[] encrypt(final byte[] dataToEncrypt)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			IOException {
		CipherInputStream inputStream = null;
		try {
			// Re-initialising restarts the counter stream from the IV, which is what lets decrypt
			// undo encrypt for data of the same length.
			mCipher.init(Cipher.ENCRYPT_MODE, mKey, mIvSpec);
			inputStream = new CipherInputStream(new ByteArrayInputStream(
					dataToEncrypt), mCipher);
			// CTR with no padding yields exactly as many bytes as it takes in, so the output fills
			// the input array one-for-one and overwrites it.
			IOUtils.readFully(inputStream, dataToEncrypt);
			inputStream.close();
		} finally {
			IOUtils.closeQuietly(inputStream);
		}
		return dataToEncrypt;
	}

	@Override
	public byte[] decrypt(final byte[] dataToDecrypt)
			throws InvalidAlgorithmParameterException, InvalidKeyException,
			IOException {
		CipherInputStream inputStream = null;
		try {
			mCipher.init(Cipher.DECRYPT_MODE, mKey, mIvSpec);
			inputStream = new CipherInputStream(new ByteArrayInputStream(
					dataToDecrypt), mCipher);
			// Loops because one read may return fewer bytes than asked; it stops once the array is
			// full or the stream reports end with -1.
			for (int i = 0; i < dataToDecrypt.length;) {
				int offset = i;
				int length = dataToDecrypt.length - i;
				int readSize = inputStream.read(dataToDecrypt, offset, length);
				if (readSize < 0)
					break;
				i += readSize;
			}
			inputStream.close();
		} finally {
			IOUtils.closeQuietly(inputStream);
		}
		return dataToDecrypt;
	}

	public void setKey(String keyHash) {
		byte[] key = Base64.decode(keyHash);
		mKey = new SecretKeySpec(key, ENCRYPT_MODE);
	}

}
