/*
 * Treats the app as full version when either LicenseMgr reports a full license or StoreManager
 * reports pro; isFreeVersion is the exact negation.
 */
package com.obbemex.videolocker;

import android.content.Context;

import com.obbemex.library.LicenseMgr;
import com.obbemex.library.store.StoreManager;

public class MyLicenseMgr {
    public static boolean isAppFullVersion(Context context) {
        return LicenseMgr.isAppFullVersion(context) || StoreManager.isPro();
    }

    public static boolean isFreeVersion(Context context) {
        return !isAppFullVersion(context);
    }
}
