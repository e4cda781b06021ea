package com.obbemex.videolocker.configs;

/**
 * Values read from a config file: the encrypted email and password, and the encrypted V1 key
 * (null for the old config format).
 */
public class AppConfig {
    private final String mEmail;
    private final String mPassword;
    private final String mEncryptionKeyV1;

    public AppConfig(String email, String password, String encryptionKeyV1) {
        mEmail = email;
        mPassword = password;
        mEncryptionKeyV1 = encryptionKeyV1;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getEncryptionKeyV1() {
        return mEncryptionKeyV1;
    }
}
