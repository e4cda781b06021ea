/*
 * Length constant handed to the versioned decrypt calls.
 */
package encryption;

public class EncryptionConstants {
    public static final int ENCRYPTED_BYTE_LENGTH = 8192;
}
