package com.obbemex.videolocker.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obbemex.library.LicenseMgr;

/**
 * The app's own purchase flag, as the subscription screen stores it (a cross purchase from the
 * other app does not count).
 */
public class AppContentPreference {
    private SharedPreferences sp;

    public AppContentPreference(Context context) {
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isPremiumActivated() {
        return sp.getBoolean(LicenseMgr.PURCHASED_SHARED_KEY, false);
    }
}
