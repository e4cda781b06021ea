/*
 * XORs each input byte with the key's bytes, repeated cyclically, so encrypt and decrypt are the
 * same operation and applying it twice restores the input.
 */
package util;

import android.annotation.TargetApi;
import android.os.Build;

import java.nio.charset.StandardCharsets;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class SimpleEncryption {
    private byte[] keyBytes;
    private static final String KEY = "SIMPLE_ENCRYPTION_KEY_PLACEHOLDER";

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public SimpleEncryption(){
        keyBytes = KEY.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The key is taken as its UTF-8 bytes and must give at least one byte, since each index is
     * taken modulo that length.
     */
    public SimpleEncryption(String key){
        keyBytes = key.getBytes(StandardCharsets.UTF_8);
    }

    public byte[] encrypt(byte[] plaintextBytes) {
        byte[] bytes = new byte[plaintextBytes.length];

        for (int i = 0; i < plaintextBytes.length; i++) {
            // With a 3-byte key, input byte 4 is combined with key byte 4 % 3 = 1.
            bytes[i] = (byte) (plaintextBytes[i] ^ keyBytes[i % keyBytes.length]);
        }

        return bytes;
    }

    public byte[] decrypt(byte[] ciphertextBytes) {
        byte[] bytes = new byte[ciphertextBytes.length];

        for (int i = 0; i < ciphertextBytes.length; i++) {
            bytes[i] = (byte) (ciphertextBytes[i] ^ keyBytes[i % keyBytes.length]);
        }

        return bytes;
    }

}
