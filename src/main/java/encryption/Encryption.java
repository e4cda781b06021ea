/*
 * Holds one AES/CTR cipher with a fixed IV and a key set through setKey, and uses it both for
 * Base64 string encryption and for byte-array transforms. The stream methods are synchronized
 * because each re-initialises the shared cipher and then drains it through readFully, which fills
 * a buffer from a CipherInputStream. The file and byte variants transform only the first
 * BYTES_TO_ENCRYPT bytes and copy the remainder untouched, while the Required variants transform
 * the whole array. generateKey derives the Base64 key string that setKey expects.
 */
package encryption;

import com.obbemex.videolocker.ResultErrorException;

import encryption.base.IKeyEncryption;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import library.Arrays2;
import library.Base64;

import org.apache.commons.io.IOUtils;

public class Encryption implements IKeyEncryption {
	/**
	 * Size of the leading block that the file and byte methods transform; later bytes pass through
	 * as they are.
	 */
	public static final int BYTES_TO_ENCRYPT = 8192;
	public static final String TRANSFORMATION = "AES/CTR/NoPadding";
	private static final String ENCRYPT_MODE = "AES/CTR/NoPadding";
	public static final String IV = "fedcba9876543210";
	private static final String password = "PASSWORD_PLACEHOLDER";
	private static final String iv = "fedcba9876543210";
	private static final String Salt = "SALT_PLACEHOLDER";
	private Cipher cipher;
	private SecretKey key;
	private IvParameterSpec ivspec;

	public class EncryptionInitException extends Exception {
		private static final long serialVersionUID = 1L;

		public EncryptionInitException() {
			super();
		}

		public EncryptionInitException(String detailMessage) {
			super(detailMessage);
		}

		public EncryptionInitException(Throwable throwable) {
			super(throwable);
		}

		public EncryptionInitException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}
	}

	public Encryption() throws EncryptionInitException {
		this.initEncryption();
	}

	/**
	 * Hashes the salt, the given password and the class password as UTF-8 with SHA-1, keeps the
	 * first 16 of the 20 digest bytes to get an AES-128 key, and Base64-encodes it for setKey.
	 * Both caught exceptions are logged and end in ResultErrorException.
	 */
	public static String generateKey(String password2) throws ResultErrorException {
		String mKey = Salt + password2 + password;
		try {
			byte[] data = mKey.getBytes("UTF-8");
			MessageDigest hash = MessageDigest.getInstance("SHA-1");
			data = hash.digest(data);
			int maxLenght = 16;
			data = Arrays2.copyOf(data, maxLenght);
			return Base64.encodeToString(data, false);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		throw new ResultErrorException();
	}

	/**
	 * Creates the cipher and IV once; a missing algorithm or padding is wrapped in
	 * EncryptionInitException.
	 */
	private void initEncryption() throws EncryptionInitException {
		try {
			cipher = Cipher.getInstance(ENCRYPT_MODE);
			ivspec = new IvParameterSpec(IV.getBytes());
		} catch (NoSuchAlgorithmException e) {
			throw new EncryptionInitException("Encryption init" + e);
		} catch (NoSuchPaddingException e) {
			throw new EncryptionInitException("Encryption init" + e);
		}
	}

	@Override
	public String decryptString(String data) throws ResultErrorException {
		if (data == null || data.length() == 0)
			throw new ResultErrorException();

		// Ciphertext travels as android.util.Base64 text, while keys use library.Base64.
		byte[] b = android.util.Base64.decode(data, android.util.Base64.DEFAULT);
		byte[] decrypt = null;

		try {
			cipher.init(Cipher.DECRYPT_MODE, key, ivspec);
			decrypt = cipher.doFinal(b);
			return new String(decrypt, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		throw new ResultErrorException();
	}

	@Override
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

	public synchronized byte[] getCryptedBytesFromFile(String filePath) throws ResultErrorException {
		byte[] fileBytes;

		CipherInputStream cis = null;
		RandomAccessFile ins = null;

		try {
			cipher.init(Cipher.DECRYPT_MODE, key, ivspec);

			ins = new RandomAccessFile(filePath, "r");
			int fileLength = (int) ins.length();
			fileBytes = new byte[fileLength];
			ins.read(fileBytes);
			ins.close();
			// only the leading BYTES_TO_ENCRYPT bytes are ciphered, the rest is copied as is
			int bufferSize = Math.min(fileLength, BYTES_TO_ENCRYPT);
			// Example: a 10000-byte file gives bufferSize 8192 and processedSize 1808, so bytes
			// 8192 to 9999 are copied unchanged; a 100-byte file gives 100 and 0 and is
			// transformed entirely.
			int processedSize = Math.max(fileLength - bufferSize, 0);

			byte[] cryped = new byte[bufferSize];
			byte[] returnedByte = new byte[fileLength];

			System.arraycopy(fileBytes, 0, cryped, 0, bufferSize);

			if (processedSize > 0)
				System.arraycopy(fileBytes, bufferSize, returnedByte, bufferSize, processedSize);

			// The cipher was initialised for decryption at the top, so this reverses
			// getEncryptedBytesFromByte for the same key.
			cis = new CipherInputStream(new ByteArrayInputStream(cryped), cipher);
			readFully(cis, cryped);

			cis.close();
			System.arraycopy(cryped, 0, returnedByte, 0, bufferSize);
			return returnedByte;

		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(ins);
			IOUtils.closeQuietly(cis);
		}

		// Reached only after a caught exception has been logged.
		throw new ResultErrorException();
	}

	/**
	 * Encrypting counterpart of getCryptedBytesFromFile that works on an in-memory array; the
	 * output has the same length as inData.
	 */
	public synchronized byte[] getEncryptedBytesFromByte(byte[] inData) throws ResultErrorException {

		CipherInputStream cis = null;
		try {
			cipher.init(Cipher.ENCRYPT_MODE, key, ivspec);

			int bufferSize = Math.min(inData.length, BYTES_TO_ENCRYPT);
			int processedSize = Math.max(inData.length - bufferSize, 0);

			byte[] cryped = new byte[bufferSize];
			byte[] returnedByte = new byte[inData.length];

			System.arraycopy(inData, 0, cryped, 0, bufferSize);

			if (processedSize > 0)
				System.arraycopy(inData, bufferSize, returnedByte, bufferSize, processedSize);

			cis = new CipherInputStream(new ByteArrayInputStream(cryped), cipher);
			readFully(cis, cryped);
			cis.close();
			System.arraycopy(cryped, 0, returnedByte, 0, bufferSize);

			return returnedByte;

		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(cis);
		}

		throw new ResultErrorException();
	}

	/**
	 * Decrypts every byte of the array, not just the leading block, into a new array of equal
	 * length; any exception becomes ResultErrorException.
	 */
	public synchronized byte[] getRequiredDecryptedBytesFromByte(byte[] valueToDecrypt) throws ResultErrorException {
		CipherInputStream cis = null;
		byte[] decryptedValue = null;
		try {
			cipher.init(Cipher.DECRYPT_MODE, key, ivspec);
			// init result
			decryptedValue = new byte[valueToDecrypt.length];
			// decrypt stream
			cis = new CipherInputStream(new ByteArrayInputStream(valueToDecrypt), cipher);
			readFully(cis, decryptedValue);
			cis.close();

			return decryptedValue;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(cis);
		}

		throw new ResultErrorException();
	}

	/**
	 * Whole-array encryption matching getRequiredDecryptedBytesFromByte.
	 */
	public synchronized byte[] getRequiredEncryptedBytesFromByte(byte[] valueToEncrypt) throws ResultErrorException {
		CipherInputStream cis = null;
		byte[] encryptedValue = null;
		try {
			cipher.init(Cipher.ENCRYPT_MODE, key, ivspec);
			// init result
			encryptedValue = new byte[valueToEncrypt.length];
			// encrypt stream
			cis = new CipherInputStream(new ByteArrayInputStream(valueToEncrypt), cipher);
			readFully(cis, encryptedValue);
			cis.close();

			return encryptedValue;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(cis);
		}

		throw new ResultErrorException();
	}

	/**
	 * Reads until the buffer is full or the stream returns -1; if the stream ends early, the rest
	 * of the buffer keeps what it held before.
	 */
	private static void readFully(CipherInputStream cis, byte[] buffer) throws IOException {
		for (int i = 0; i < buffer.length;) {
			int k = cis.read(buffer, i, buffer.length - i);
			if (k < 0) {
				break;
			}
			i += k;
		}
	}

	/**
	 * Must run before any cipher call, since no constructor sets the key; the string is decoded
	 * with library.Base64, the same class generateKey encodes with.
	 */
	public void setKey(String keyHash) throws IllegalArgumentException {
		byte[] key = Base64.decode(keyHash);
		this.key = new SecretKeySpec(key, TRANSFORMATION);
	}

}
