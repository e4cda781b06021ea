/*
 * Stores the account email, password and a V1 encryption key as a Java Properties file. The file
 * sits in the app's external files directory under scoped storage, or in a hidden folder on shared
 * external storage otherwise. The base constructor resolves the path once through getConfigPath
 * into mPath, and every read and write uses it. getConfig loads the file into the shared
 * mPropertiesConfig, and the three-argument saveAppConfig overwrites the file with the current
 * properties, creating the file first when it is absent.
 */
package com.obbemex.videolocker.configs;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.obbemex.videolocker.ConfigNotFoundException;
import com.obbemex.videolocker.IAppConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class AppConfigurationV2 extends BaseAppConfiguration implements IAppConfiguration {
    public static final String VIDEO_CONFIG_PATH = Environment.getExternalStorageDirectory()
            + "/.VL/" + ".config2.dat";

    /**
     * File name used inside the scoped-storage base directory; VIDEO_CONFIG_PATH is the full path
     * on shared storage.
     */
    public final static String CONFIG_PATH = ".config2.dat";
    public final static String PROPERTIES_EMAIL = "user_email";
    public final static String PROPERTIES_PASSWORD = "user_pass";
    public final static String PROPERTIES_ENCRYPTION_V1 = "user_encryption_v1";

    private Properties mPropertiesConfig = new Properties();

    public AppConfigurationV2(Context context) {
        super(context);
    }

    @Override
    public AppConfig getConfig() throws ConfigNotFoundException {
        // Loading into the instance field merges with keys held from an earlier load or save, so a
        // key missing from the file keeps its previous in-memory value.
        try (FileInputStream in = new FileInputStream(new File(mPath))) {
            mPropertiesConfig.load(in);

            // A key still absent after loading yields null for that field.
            return new AppConfig(mPropertiesConfig.getProperty(PROPERTIES_EMAIL),
                    mPropertiesConfig.getProperty(PROPERTIES_PASSWORD),
                    mPropertiesConfig.getProperty(PROPERTIES_ENCRYPTION_V1));
        } catch (IOException e) {
            e.printStackTrace();
            throw new ConfigNotFoundException("IO Exception");
        }
    }

    @Override
    public String getConfigPath() {
        if(isScopedStorage()){
            File scopedStorage = new File(getScopedStorageBase(), CONFIG_PATH);
            return scopedStorage.getPath();
        }else{
            return VIDEO_CONFIG_PATH;
        }
    }

    @Override
    public boolean isConfigValid(){
        try {
            AppConfig appConfig = getConfig();

            // Only email and password are checked. The V1 key may be null or empty and the config
            // still counts as valid.
            if( !TextUtils.isEmpty(appConfig.getEmail()) && !TextUtils.isEmpty((appConfig.getPassword()))){
                return true;
            }
        } catch (ConfigNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean saveAppConfig(String password, String email){
        try {
            // Reuses the stored V1 key so a two-argument save keeps it. If the file can't be read,
            // nothing is written and false is returned.
            String encryptionKeyV1 = getConfig().getEncryptionKeyV1();

            return saveAppConfig(password, email, encryptionKeyV1);
        } catch (ConfigNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean saveAppConfig(String password, String email, String encryptionKeyV1){
        if( !isConfigExist())
        {
            if( !createAppConfigFile()){
                return false;
            }
        }

        mPropertiesConfig.put(PROPERTIES_EMAIL, email);
        mPropertiesConfig.put(PROPERTIES_PASSWORD, password);
        mPropertiesConfig.put(PROPERTIES_ENCRYPTION_V1, encryptionKeyV1);

        // Passing false opens the file for overwrite, so the whole property set replaces the
        // previous contents.
        try (FileOutputStream out = new FileOutputStream(mPath, false)) {
            mPropertiesConfig.store(out, "");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
