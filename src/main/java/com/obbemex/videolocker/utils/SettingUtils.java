/*
 * Wraps the default SharedPreferences to read a folder-lock flag, and to store and read an
 * encryption key string and an initial-setup flag.
 */
package com.obbemex.videolocker.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingUtils {

    private SharedPreferences mSp;
    private Context mContext;

    public SettingUtils(Context context) {
        mContext = context;
        mSp = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public boolean isFolderLock() {
        // Defaults to false when the key is unset; no setter for it exists here.
        return mSp.getBoolean("mLockFolder", false);
    }

    public void saveEncryptionKey(String encryptionKey) {
        // commit writes synchronously on the calling thread.
        mSp.edit()
                .putString("SECRET_KEY", encryptionKey)
                .commit();
    }

    public String getEncryptionKey() {
        // Null until saveEncryptionKey has been called.
        return mSp.getString("SECRET_KEY", null);
    }

    public boolean isInitialSetupDone() {
        return mSp.getBoolean("PREFS_INITIAL_SETUP", false);
    }

    public void setInitialSetupDone() {
        mSp.edit()
                .putBoolean("PREFS_INITIAL_SETUP", true)
                .commit();
    }

}
