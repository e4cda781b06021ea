/*
 * Converts the stored legacy account configuration into the V2 format. It reads the old config
 * file at AppConfiguration.VIDEO_CONFIG_PATH and splits its content into two space-separated
 * tokens. Each token is decrypted with an Encryption instance keyed from Common.getKey, then
 * re-encrypted with KeyEncryptionV2. The results and the caller's encryptionKeyV1 are written
 * through AppConfigurationV2. Every caught failure ends in a false return rather than an
 * exception.
 */
package com.obbemex.videolocker.configs;

import android.content.Context;

import com.obbemex.videolocker.Common;
import com.obbemex.videolocker.ConfigNotFoundException;
import com.obbemex.videolocker.ResultErrorException;

import encryption.Encryption;
import encryption.base.KeyEncryptionV2;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.NoSuchPaddingException;

import util.AppConfiguration;

public class AppConfigMigrationUtils {

    /**
     * Returns true only when the old config is valid, both tokens decrypt and the V2 save
     * succeeds. Any caught exception is printed and the method falls through to false.
     */
    public static boolean migrate(Context context, String encryptionKeyV1){
        AppConfiguration appConfig = new AppConfiguration(AppConfiguration.VIDEO_CONFIG_PATH);

        if( appConfig.isConfigValid() ){
            try {
                String decryptStr = appConfig.getAppConfiguration();
                // Expects at least two space-separated tokens. With fewer, parts[1] throws
                // ArrayIndexOutOfBoundsException, which none of the catch blocks below handles.
                String[] parts = decryptStr.split(" ");
                String email = parts[0];
                String password = parts[1];

                try {
                    Encryption myKey = new Encryption();
                    myKey.setKey(Common.getKey(context));
                    String activationPlainTxt = myKey.decryptString(email);
                    String passwordPlainTxt = myKey.decryptString(password);
                    KeyEncryptionV2 keyEncryptionV2 = new KeyEncryptionV2();
                    String emailEncrypted = keyEncryptionV2.encryptString(activationPlainTxt);
                    String passwordEncrypted = keyEncryptionV2.encryptString(passwordPlainTxt);
                    AppConfigurationV2 appConfigV2 = new AppConfigurationV2(context);

                    // The V1 key is stored next to the credentials, so a later two-argument save
                    // can read it back and keep it.
                    boolean isSave = appConfigV2.saveAppConfig(emailEncrypted, passwordEncrypted, encryptionKeyV1);
                    if(isSave){
                        return true;
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (ResultErrorException e) {
                    e.printStackTrace();
                } catch (NoSuchProviderException e) {
                    e.printStackTrace();
                } catch (Encryption.EncryptionInitException e) {
                    e.printStackTrace();
                }

            } catch (ConfigNotFoundException e) {
                e.printStackTrace();
            }
        }

        return false;
    }
}
