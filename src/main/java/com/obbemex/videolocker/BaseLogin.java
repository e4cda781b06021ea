/*
 * Keeps the app password and recovery email in encrypted form and stores them through the app
 * configuration. The constructor gets the configuration and the cipher from two abstract hooks,
 * then loads both encrypted values if the stored configuration is valid. The change methods
 * encrypt the new value, update the in-memory field and save both fields together. Reads decrypt
 * on demand, and isMatchEx compares passwords after stripping leading zeros.
 */
package com.obbemex.videolocker;

import android.content.Context;

import com.obbemex.videolocker.configs.AppConfig;

import encryption.base.IKeyEncryption;

public abstract class BaseLogin<T extends IAppConfiguration> {

    private IKeyEncryption enc;
    protected Context mContext;
    private String encryptedPass;
    private String encryptedEmail;
    private IAppConfiguration appConfig;
    /**
     * Strips one or more leading zeros, but the lookahead keeps the last character, so "0042"
     * becomes "42" and "000" becomes "0".
     */
    private static final String REQEX_FORMAT_STARTING_ZERO = "^0+(?!$)";

    protected abstract T initializeAppConfiguration();
    protected abstract IKeyEncryption getEncryption();

    /**
     * The abstract hooks are called from this constructor, so subclass implementations run before
     * the subclass's own field initializers and constructor body.
     */
    public BaseLogin(Context context) {
        mContext = context.getApplicationContext();
        appConfig = initializeAppConfiguration();
        enc = getEncryption();
        setPasswordAndRecoveryEmail();

    }

    /**
     * A missing or empty field becomes ResultErrorException, so reading a value that was never
     * stored throws instead of returning null.
     */
    private String getDecryptedField(String encryptedField) throws ResultErrorException {

        if(encryptedField == null || encryptedField.length() == 0) {
            throw new ResultErrorException();
        }

        return enc.decryptString(encryptedField);
    }

    private String getStringWithoutPrefixZero(String text) {
        return text.replaceFirst(REQEX_FORMAT_STARTING_ZERO, "");
    }

    private boolean saveAppConfig(String cipherText, String recoveryCipherEmail) {
        return appConfig.saveAppConfig(cipherText, recoveryCipherEmail);
    }

    private void setPasswordAndRecoveryEmail() {
        // When the configuration is invalid or not found, both fields stay null, and later reads
        // throw.
        if(appConfig.isConfigValid()) {

            AppConfig config;
            try {
                config = appConfig.getConfig();
                encryptedPass = config.getPassword();
                encryptedEmail = config.getEmail();

            } catch (ConfigNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean changePassword(String password) {

        try {
            String cipher = enc.encryptString(password);

            if(cipher != null) {
                // The field is updated before the save, so if saveAppConfig returns false the
                // object holds the new value while the store keeps the old one.
                encryptedPass = cipher;
                // saveAppConfig always writes both values, so the current email cipher is passed
                // along unchanged.
                if(saveAppConfig(cipher, encryptedEmail)) {
                    return true;
                }
            }
        } catch (ResultErrorException e) {
            e.printStackTrace();
        }
        return false;
    }


    public boolean changeRecoveryEmail(String email) {
        try {
            String cipher = enc.encryptString(email);

            if(cipher != null) {
                encryptedEmail = cipher;
                // Mirrors changePassword, passing along the current password cipher.
                if(saveAppConfig(encryptedPass, cipher)) {
                    return true;
                }
            }
        } catch (ResultErrorException e) {
            e.printStackTrace();
        }
        return false;
    }


    public String getPassword() throws ResultErrorException {
        return getDecryptedField(encryptedPass);
    }

    public String getRecoveryEmail() throws ResultErrorException {
        return getDecryptedField(encryptedEmail);
    }

    /**
     * Returns false when decryption fails. Example: stored "0123" and input "123" both reduce to
     * "123" and match.
     */
    public boolean isMatchEx(String password) {
        boolean match = false;
        try {
            String currentPass = getStringWithoutPrefixZero(getDecryptedField(encryptedPass));
            match = currentPass.equals(getStringWithoutPrefixZero(password));
        } catch (ResultErrorException e) {
            e.printStackTrace();
        }
        return match;
    }
}
