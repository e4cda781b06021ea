package encryption.base;

import com.obbemex.videolocker.ResultErrorException;

public interface IEncryption {

    // Either return a result OR ResultErrorException
    byte[] encrypt(byte[] plainByte) throws ResultErrorException;
    byte[] decrypt(byte[] encByte) throws ResultErrorException;

    // Either return a result OR ResultErrorException
    byte[] encrypt(byte[] plainByte, int size) throws ResultErrorException;
    byte[] decrypt(byte[] encByte, int size) throws ResultErrorException;

}
