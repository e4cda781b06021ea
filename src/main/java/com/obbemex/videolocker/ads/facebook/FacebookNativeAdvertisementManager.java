/*
 * Holds one lazily created manager for the whole process. getInstance is synchronized, so
 * concurrent first calls still create just one instance, and every later call returns that same
 * object.
 */
package com.obbemex.videolocker.ads.facebook;

import android.content.Context;

/**
 * App-wide keeper of the Facebook native ads shared between screens.
 */
public class FacebookNativeAdvertisementManager {
    private static FacebookNativeAdvertisementManager sInstance;

    private FacebookNativeAdvertisementManager() {
    }

    public static synchronized FacebookNativeAdvertisementManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FacebookNativeAdvertisementManager();
        }
        return sInstance;
    }

    public void reset() {
    }
}
