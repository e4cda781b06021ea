/*
 * Creates an AES key that the key store releases only after user authentication, and later hands
 * out an encrypting cipher on that key, wrapped in a CryptoObject for the fingerprint API. The two
 * methods share nothing but the alias mKeyName, so generateKey must have run for that alias before
 * getCryptoObject can find a key.
 */
package service;

import android.annotation.TargetApi;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Keeps the key in the Android key store that a fingerprint unlocks, and builds the cipher for
 * FingerprintSecurityManager. A key store that fails gives a RuntimeException from generateKey
 * and a SecurityException from getCryptoObject.
 */
@TargetApi(23)
public class FingerprintSecurityKeyManager {
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    /**
     * Gives "AES/CBC/PKCS7Padding", which has to match the block mode and padding fixed on the key
     * in generateKey, or the key store refuses the cipher init.
     */
    private static final String TRANSFORMATION = KeyProperties.KEY_ALGORITHM_AES + "/"
            + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7;

    private final String mKeyName;

    public FingerprintSecurityKeyManager(String keyName) {
        mKeyName = keyName;
    }

    public void generateKey() {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
            keyGenerator.init(new KeyGenParameterSpec.Builder(mKeyName,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Failed to generate the fingerprint key", e);
        }
    }

    public FingerprintManagerCompat.CryptoObject getCryptoObject() {
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            // A key store instance must be loaded before getKey; the Android key store takes no
            // stream, hence null.
            keyStore.load(null);
            // Null when no key was generated under this alias; cipher.init then throws
            // InvalidKeyException, which is reported as the SecurityException.
            SecretKey key = (SecretKey) keyStore.getKey(mKeyName, null);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return new FingerprintManagerCompat.CryptoObject(cipher);
        } catch (GeneralSecurityException | IOException e) {
            throw new SecurityException("Failed to init the fingerprint cipher", e);
        }
    }
}
