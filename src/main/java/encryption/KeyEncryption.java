/*
 * Encrypts and decrypts UTF-8 strings as android.util.Base64 text with AES in CTR mode, under a
 * key it derives itself from fixed constants rather than one the caller supplies. Each constructor
 * creates the cipher, optionally from a named provider, sets the fixed IV, then derives and
 * installs the key, so the object is ready as soon as it is built. getKey returns the same derived
 * key string.
 */
package encryption;

import com.obbemex.videolocker.ResultErrorException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import library.Arrays2;
import library.Base64;

public class KeyEncryption {
	private static final String PROVIDER = "BC";
	private static final String ENCRYPT_MODE = "AES/CTR/NoPadding";
	private static final String password = "KEY_PASSWORD_PLACEHOLDER";
	private static final String iv = "fedcbwad98188383";
	private static final String Salt = "SALT_PLACEHOLDER";

	public static final String userEmail = "owner@mail.example";
	private Cipher cipher;
	private SecretKey key;
	private IvParameterSpec ivspec;

	public KeyEncryption(String provider) throws NoSuchAlgorithmException, NoSuchPaddingException, ResultErrorException,
			NoSuchProviderException {
		this.cipher = Cipher.getInstance(ENCRYPT_MODE, provider);
		this.ivspec = new IvParameterSpec(iv.getBytes());

		final String mKey = this.generateKey();
		this.setKey(mKey);
	}

	public KeyEncryption() throws NoSuchAlgorithmException, NoSuchPaddingException, ResultErrorException,
			NoSuchProviderException {
		this.cipher = Cipher.getInstance(ENCRYPT_MODE);
		this.ivspec = new IvParameterSpec(iv.getBytes());

		final String mKey = this.generateKey();
		this.setKey(mKey);
	}

	/**
	 * Takes the SHA-1 of salt, userEmail and password as UTF-8, cuts it to the first 16 bytes for
	 * an AES-128 key, and Base64-encodes it; since every input is constant, each call returns the
	 * same string.
	 */
	private String generateKey() throws ResultErrorException {
		String mKey = Salt + userEmail + password;
		try {
			byte[] data = mKey.getBytes("UTF-8");
			MessageDigest hash = MessageDigest.getInstance("SHA-1");

			data = hash.digest(data);
			int maxLenght = 16;
			data = Arrays2.copyOf(data, maxLenght);
			return Base64.encodeToString(data, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		throw new ResultErrorException();

	}

	/**
	 * Reverses the Base64 step of generateKey with the same library class.
	 */
	private void setKey(String mKey) {
		byte[] key = Base64.decode(mKey);
		this.key = new SecretKeySpec(key, ENCRYPT_MODE);

	}

	public String decryptString(String data) throws ResultErrorException {
		if (data == null || data.length() == 0)
			throw new ResultErrorException();

		byte[] b = android.util.Base64.decode(data, android.util.Base64.DEFAULT);
		byte[] decrypt = null;

		try {
			cipher.init(Cipher.DECRYPT_MODE, key, ivspec);
			// Without padding, CTR output is exactly as long as its input, so no block alignment
			// is needed.
			decrypt = cipher.doFinal(b);
			return new String(decrypt, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		throw new ResultErrorException();
	}

	public String encryptString(String data) throws ResultErrorException {
		if (data == null || data.length() == 0)
			throw new ResultErrorException();

		byte[] encrypt = null;
		try {
			cipher.init(Cipher.ENCRYPT_MODE, key, ivspec);
			encrypt = cipher.doFinal(data.getBytes("UTF-8"));
			return android.util.Base64.encodeToString(encrypt, android.util.Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}

		throw new ResultErrorException();
	}

	/**
	 * Recomputes the key instead of reading the stored SecretKey; the result matches what the
	 * constructor installed.
	 */
	public String getKey() throws ResultErrorException {
		return this.generateKey();
	}

}
