/*
 * String encryption contract; KeyEncryptionV2 implements it with Base64 text around byte
 * encryption.
 */
package encryption.base;

import com.obbemex.videolocker.ResultErrorException;

public interface IKeyEncryption {

    String decryptString(String sValue) throws ResultErrorException;

    String encryptString(String sValue) throws ResultErrorException;

}
