package com.obbemex.videolocker;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import encryption.Encryption;
import encryption.KeyEncryption;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.NoSuchPaddingException;

import storage.StorageUtils;

import util.AppConfiguration;

public class Common {

    /**
     * Key hash for the V1 video and string encryption. The plain key is the "SECRET_KEY"
     * preference, stored encrypted with KeyEncryption; a missing key throws ResultErrorException.
     */
    public static String getKey(Context context) throws NoSuchAlgorithmException, NoSuchPaddingException,
            ResultErrorException, NoSuchProviderException {
        String secretKey = PreferenceManager.getDefaultSharedPreferences(context).getString("SECRET_KEY", null);
        String plainKey = new KeyEncryption().decryptString(secretKey);
        return Encryption.generateKey(plainKey);
    }

    /**
     * Folder holding the albums: the app's external files folder with scoped storage, otherwise
     * the hidden ".VL" folder on shared storage.
     */
    public static String getRootPath(Context context) {
        if (StorageUtils.isScopedStorage(context)) {
            return context.getExternalFilesDir(null).getPath();
        }
        return AppConfiguration.VIDEO_LOCKER_PATH;
    }

    public static String getFullPath(Context context, String name) {
        return getRootPath(context) + "/" + name;
    }

    public static String getThumbsPath(String folderPath) {
        return folderPath + "/.thumbs";
    }

    /**
     * Export folder offered until the user saves another one.
     */
    public static String getDefaultUnhideLocation() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath();
    }
}
