/*
 * Reads whether the app serving PL_AUTHORITY reports activation and stores that result in
 * LicenseMgr as the cross-product purchase flag.
 */
package com.obbemex.videolocker.provider;

import android.content.Context;

import com.obbemex.library.LicenseMgr;

public class CrossSubscriptionUtils {
    public static void checkCrossSubscriptionSetting(Context context) {
        ProviderSettings mProviderSettings = new ProviderSettings(context);
        boolean isPLSubscribed = mProviderSettings.isPLSubscribed();

        LicenseMgr.setCrossProductPurchased(context, isPLSubscribed);
    }
}
