/*
 * Reads and writes licence flags kept in the app's default shared preferences: a direct purchase
 * flag, a cross-product purchase flag, an ex-subscriber flag and a numeric subscription status.
 * Static methods look up the preferences from the passed context on each call. An instance keeps
 * the context and preferences it got at construction. The app counts as full version when either
 * purchase flag is true.
 */
package com.obbemex.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

@SuppressLint("DefaultLocale")

public class LicenseMgr {
    public static final String CROSS_PURCHASED_SHARED_KEY = "cross_product_purchased";
    public static final String PURCHASED_SHARED_KEY = "product_purchased";
    public static final String SUBSCRIPTION_STATUS_SHARED_KEY = "subscription_status_type";
    public static final String EX_SUBSCRIBER = "ex_photolocker_subscriber";
    protected Context mCtx;
    protected SharedPreferences sp;

    public LicenseMgr(Context context) {
        this.mCtx = context;
        sp = PreferenceManager.getDefaultSharedPreferences(mCtx);
    }

    public static int getSubscriptionStatus(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 4 when no status has been stored.
        return sp.getInt(SUBSCRIPTION_STATUS_SHARED_KEY, 4);
    }

    /**
     * isFreeVersion is the exact negation of this, so it is true only when both purchase flags are
     * false or unset.
     */
    public static boolean isAppFullVersion(Context context) {
        return isProductPurchased(context) ||
                isCrossProductPurchased(context);
    }

    public static boolean isCrossProductPurchased(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(CROSS_PURCHASED_SHARED_KEY, false);
    }

    public static boolean isExSubscriber(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(EX_SUBSCRIBER, false);
    }

    public static boolean isFreeVersion(Context context) {
        return !isAppFullVersion(context);
    }

    private static boolean isProductPurchased(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(PURCHASED_SHARED_KEY, false);
    }

    /**
     * These instance methods read the preferences captured by the constructor instead of looking
     * them up again.
     */
    private boolean isProductPurchased() {
        return sp.getBoolean(PURCHASED_SHARED_KEY, false);
    }

    private boolean isSubscribed() {
        return sp.getBoolean(PURCHASED_SHARED_KEY, false);
    }

    public static void setCrossProductPurchased(Context context, boolean purchased) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        // commit writes synchronously, so a read right after this call already sees the new value.
        editor.putBoolean(CROSS_PURCHASED_SHARED_KEY, purchased).commit();
    }

    public static void setExSubscriber(Context context, boolean yes) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(EX_SUBSCRIBER, yes).commit();
    }
}
