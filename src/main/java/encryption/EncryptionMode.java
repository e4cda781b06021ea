/*
 * Names the two directions a cipher operation can run.
 */
package encryption;

public enum EncryptionMode {
    ENCRYPT, DECRYPT
}
