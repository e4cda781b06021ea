/*
 * Declares decrypting the file at a given path into a byte array.
 */
package encryption.base;

import com.obbemex.videolocker.ResultErrorException;

public interface IBaseEncryptionDelegator {

    byte[] decryptFileToByte(String file) throws ResultErrorException;

}
