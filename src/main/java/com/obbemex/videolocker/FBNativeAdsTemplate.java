/*
 * Defines the contract for the native ad sources: load, check readiness and take the next ad. It
 * also holds one optional callback, which subclasses notify through onFBAdsLoaded and onFBAdsError
 * once their asynchronous load succeeds or fails.
 */
package com.obbemex.videolocker;

import android.content.Context;
import androidx.annotation.Nullable;

import com.facebook.ads.NativeAd;

public abstract class FBNativeAdsTemplate {

    public abstract void loadNativeAds(Context context, String placementID, int count);

    public abstract boolean isLoaded();

    public abstract void load();

    @Nullable
    public abstract NativeAd nextNativeAds();

    public interface FBNativeAdsCallback {
        void onAdsLoaded();

        void onAdsError();
    }

    /**
     * There is one callback slot, so each setCallback replaces the previous listener; with none
     * set, both notify methods do nothing.
     */
    private FBNativeAdsCallback mCallback;

    public void setCallback(FBNativeAdsCallback callback) {
        mCallback = callback;
    }

    public void onFBAdsLoaded() {
        if (mCallback != null) {
            mCallback.onAdsLoaded();
        }
    }

    public void onFBAdsError() {
        if (mCallback != null) {
            mCallback.onAdsError();
        }
    }
}
