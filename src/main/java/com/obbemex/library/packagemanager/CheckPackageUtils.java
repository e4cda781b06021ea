/*
 * Checks for companion apps through the context's PackageManager, testing for the lite and pro
 * packages of two locker apps. It also reads an incoming Intent, checking whether it carries the
 * password-link action and reading the password extra from it. Every install check goes through
 * PackageUtils.isPackageInstalled.
 */
package com.obbemex.library.packagemanager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class CheckPackageUtils {


    public static final String ACTION_PASSWORD_LINK = "com.obbemex.action.linked";
    public static final String EXTRA_PASSWORD = "com.obbemex.password";

    public static final String PACKAGE_NAME_PL_LITE = "com.obbemex.photoLocker";
    public static final String PACKAGE_NAME_PL_PRO = "com.obbemex.photoLocker10";

    public static final String PACKAGE_NAME_PWL_LITE = "com.obbemex.passwordlocker";
    public static final String PACKAGE_NAME_PWL_PRO = "com.obbemex.passwordlocker10";

    private PackageManager mPackageManager;
    private Context mContext;

    public CheckPackageUtils(Context context){
        mContext = context;
        mPackageManager = mContext.getPackageManager();
    }

    private boolean isPackageInstalled(String packageName){
        return PackageUtils.isPackageInstalled(mPackageManager, packageName);
    }


    /**
     * Returns false for a null intent or a null or empty action; only an exact
     * ACTION_PASSWORD_LINK match returns true.
     */
    public boolean checkIntent(Intent intent) {
        if(intent == null){
            return false;
        }

        String action = intent.getAction();

        if(!TextUtils.isEmpty(action) && action.equals(ACTION_PASSWORD_LINK)){
            return true;
        }

        return false;
    }


    public boolean isAnyVersionOfPasswordLockerInstalled(){
        // Short-circuits, so the pro package is checked only when the lite one is absent.
        return (isPackageInstalled(PACKAGE_NAME_PWL_LITE) || isPackageInstalled(PACKAGE_NAME_PWL_PRO));
    }

    public boolean isAnyVersionOfPhotoLockerInstalled(){
        return (isPhotoLockerInstalled() || isPhotoLockerProInstalled());
    }

    public boolean isPhotoLockerInstalled() {
        return isPackageInstalled(PACKAGE_NAME_PL_LITE);
    }

    public boolean isPhotoLockerProInstalled() {
        return isPackageInstalled(PACKAGE_NAME_PL_PRO);
    }

    /**
     * Returns null for a null intent or a missing extra; it does not look at the intent's action.
     */
    public String getPassword(Intent intent) {
        if(intent == null){
            return null;
        }

        return intent.getStringExtra(EXTRA_PASSWORD);
    }
}
