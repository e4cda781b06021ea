/*
 * Raw cipher contract for byte arrays; BaseEncryptionImpl wraps it and turns each of its three
 * checked exceptions into ResultErrorException.
 */
package encryption.base;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;

public interface IEncryptionAlgorithm {

    byte[] encrypt(byte[] plainByte)
            throws InvalidAlgorithmParameterException, InvalidKeyException, IOException;

    byte[] decrypt(byte[] encByte)
            throws InvalidAlgorithmParameterException, InvalidKeyException, IOException;

}
