/*
 * Adapts a raw IEncryptionAlgorithm, supplied once by the subclass during construction, to the
 * IEncryption contract. The one-argument encrypt and decrypt delegate to that algorithm and turn
 * its three checked exceptions into ResultErrorException. The length-bounded variants pass only a
 * leading slice of the input through those same methods and copy the remaining bytes unchanged, so
 * their result always has the input's length.
 */
package encryption.base;

import com.obbemex.videolocker.ResultErrorException;

import encryption.EncryptionMode;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public abstract class BaseEncryptionImpl<T extends IEncryptionAlgorithm> implements IEncryption {

    private static final String KEY = "owner@example.com";

    /**
     * Assigned only by the constructors and used by every cipher call below.
     */
    private T mEnc;

    public BaseEncryptionImpl() throws NoSuchPaddingException, NoSuchAlgorithmException {
        mEnc = initializeAlgorithm(null);
    }

    public BaseEncryptionImpl(String key) throws NoSuchPaddingException, NoSuchAlgorithmException {
        mEnc = initializeAlgorithm(key);
    }

    /**
     * Called from both constructors before any subclass field initializers have run, so
     * implementations must not depend on their own instance fields; the no-argument constructor
     * passes a null key.
     */
    protected abstract T initializeAlgorithm(String key) throws NoSuchAlgorithmException, NoSuchPaddingException;

    @Override
    public byte[] encrypt(byte[] plainByte, int length) throws ResultErrorException {
        return runCipher(EncryptionMode.ENCRYPT, plainByte, length);
    }

    @Override
    public byte[] decrypt(byte[] encByte, int length) throws ResultErrorException {
        return runCipher(EncryptionMode.DECRYPT, encByte, length);
    }

    // Only the first length bytes are run through the cipher, the rest is copied as is
    private byte[] runCipher(EncryptionMode mode, byte[] srcByte, int length) throws ResultErrorException {
        byte[] res = new byte[srcByte.length];

        // For a 10-byte input and length 4, payloadLength is 4 and remainder 6, so bytes 4 to 9
        // land in res untouched; a length above the input size is clamped to that size.
        int payloadLength = Math.min(srcByte.length, length);
        int remainder = Math.max(srcByte.length - payloadLength, 0);

        byte[] payload = new byte[payloadLength];

        System.arraycopy(srcByte, 0, payload, 0, payloadLength);

        if (remainder > 0) {
            System.arraycopy(srcByte, payloadLength, res, payloadLength, remainder);
        }

        byte[] tmp = (mode.equals(EncryptionMode.ENCRYPT)) ? encrypt(payload) : decrypt(payload);
        // Only payloadLength bytes of the cipher output are kept, which needs the algorithm to
        // return at least that many bytes.
        System.arraycopy(tmp, 0, res, 0, payloadLength);
        return res;
    }

    @Override
    public byte[] encrypt(byte[] plainByte) throws ResultErrorException {
        try {
            return mEnc.encrypt(plainByte);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        // Reached only after one of the caught exceptions; unchecked exceptions from the algorithm
        // propagate as they are.
        throw new ResultErrorException();
    }

    @Override
    public byte[] decrypt(byte[] encByte) throws ResultErrorException {
        try {
            return mEnc.decrypt(encByte);
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        throw new ResultErrorException();
    }
}
