/*
 * Context-bound helper for the locker's storage and startup checks. It creates or deletes the root
 * folder given by Common.getRootPath, recognises an intent carrying ACTION_PASSWORD_LINK and reads
 * its password extra, and reports which configuration version is valid. It also checks whether the
 * video locker folder holds encrypted files. No state other than the Context is kept, and each
 * configuration check builds fresh configuration objects.
 */
package com.obbemex.videolocker.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obbemex.videolocker.Common;
import com.obbemex.videolocker.configs.AppConfigurationV2;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

import library.FileUtils;

import util.AppConfiguration;

public class LockerUtils {

    /**
     * Intent extra key read by getPassword.
     */
    public static final String EXTRA_PASSWORD = "com.obbemex.password";
    /**
     * Intent action that checkIntent accepts.
     */
    public static final String ACTION_PASSWORD_LINK = "com.obbemex.action.linked";
    private Context mContext;

    public LockerUtils(Context context) {
        mContext = context;
    }

    public void initializeRootFolder() {
        final String rootPath = Common.getRootPath(mContext);
        // Creates the folder only when it is missing, so repeated calls are harmless.
        if (!FileUtils.isFolderExists(rootPath)) {
            FileUtils.createFolder(rootPath);
        }
    }

    public void cleanDefaultFolder () {
        File file = new File(Common.getRootPath(mContext));
        if (file.exists()) {
            // Removes the whole root tree, including every file inside it.
            FileUtils.DeleteRecursive(file);
        }
    }

    /**
     * True only for a non-null intent whose action is non-empty and exactly equals
     * ACTION_PASSWORD_LINK.
     */
    public boolean checkIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if (action.equals(ACTION_PASSWORD_LINK)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The V2 configuration is checked first; the V1 file is read only when V2 is invalid, and
     * either one being valid gives true.
     */
    public boolean isConfigFileExists() {
        // Check the config V2
        AppConfigurationV2 configV2 = new AppConfigurationV2(mContext);
        if (configV2.isConfigValid()) {
            return true;
        }

        // Check the config V1
        AppConfiguration config = AppConfiguration.makeAppConfig(AppConfiguration.VIDEO_CONFIG_PATH);
        if (config.isConfigValid()) {
            return true;
        }
        return false;
    }

    public boolean isConfigV1() {

        AppConfiguration config = AppConfiguration.makeAppConfig(AppConfiguration.VIDEO_CONFIG_PATH);
        if (config.isConfigValid()) {
            return true;
        }
        return false;
    }

    public boolean isConfigV2() {
        AppConfigurationV2 configV2 = new AppConfigurationV2(mContext);
        if (configV2.isConfigValid()) {
            return true;
        }
        return false;
    }

    public String getPassword(Intent intent) {
        if (intent != null) {
            // Null when the intent lacks the extra, as well as for a null intent.
            return intent.getStringExtra(EXTRA_PASSWORD);
        }
        return null;
    }

    public boolean isVideoLockerFolderEmpty() {
        return isLockerFolderEmpty(AppConfiguration.VIDEO_LOCKER_PATH);
    }

    /**
     * Only immediate subfolders are scanned, so path/a/x.vl makes it non-empty, while path/x.vl
     * alone or path/a/b/x.vl still counts as empty. A missing path, a null listing or no
     * subfolders gives true.
     */
    private boolean isLockerFolderEmpty(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }

        final File[] subFolders = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        });

        if (subFolders != null) {
            if (subFolders != null && subFolders.length == 0) {
                return true;
            }
            for (File folder : subFolders) {
                final File[] files = folder.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        // The match is case-sensitive, so a name ending in ".VL" is not counted.
                        return name.endsWith(".vl")
                                || name.endsWith(".vl2");
                    }
                });

                if (files != null && files.length > 0) {
                    return false;
                }
            }
        }
        return true;
    }
}
