/*
 * Does the same job as the other Facebook native ad wrapper, with its own singleton: the SDK
 * manager is built in the constructor, load() fetches and reports through the template callback,
 * and nextNativeAds hands out ads. The difference is that isLoaded also requires at least one ad
 * to remain. With that check, isLoaded turns false once the stored ads are used up, even though
 * the SDK still reports itself as loaded.
 */
package com.obbemex.videolocker;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.Log;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

public class FBNativeAdsManagerMain extends FBNativeAdsTemplate {

    private static final String TAG = "FBNativeAdsInterstitial";

    private String placementId;
    private int count;

    private int currentCount = 0;
    private Context context;
    private static FBNativeAdsManagerMain sFBNativeAdsInterstitial = null;

    private NativeAdsManager nAManager;

    public FBNativeAdsManagerMain(Context context, String placementID, int count) {
        this.context = context;
        this.placementId = placementID;
        this.count = count;
        loadNativeAds(context, placementID, count);
    }

    /**
     * Only the first call's context, placement and count take effect; reset() lets the next call
     * build a new instance.
     */
    public static FBNativeAdsManagerMain getInstance(Context context, String placementID,
                                                     int count) {
        if (sFBNativeAdsInterstitial == null) {
            sFBNativeAdsInterstitial = new FBNativeAdsManagerMain(context, placementID, count);
        }
        return sFBNativeAdsInterstitial;
    }

    public static void reset() {
        sFBNativeAdsInterstitial = null;
    }

    @Override
    public void loadNativeAds(Context context, String placementID, int count) {
        nAManager = new NativeAdsManager(context, placementID, count);
    }

    @Override
    public boolean isLoaded() {
        // Example: after a load that yields 3 ads, three calls to nextNativeAds bring currentCount
        // to 0, so this returns false until the next successful load.
        return nAManager.isLoaded() && currentCount > 0;
    }

    @Override
    public void load() {
        nAManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // Sets the count that isLoaded depends on; a failed load sets it to zero instead.
                currentCount = nAManager.getUniqueNativeAdCount();
                onFBAdsLoaded();
            }

            @Override
            public void onAdError(AdError adError) {
                currentCount = 0;
                Log.d(TAG, "onAdError: " + adError.getErrorMessage());
                onFBAdsError();
            }
        });
        nAManager.loadAds(NativeAd.MediaCacheFlag.ALL);
    }

    @Nullable
    @Override
    public NativeAd nextNativeAds() {
        NativeAd next = nAManager.nextNativeAd();
        // When the SDK returns null, the count is cleared so isLoaded reports false right away.
        if (next == null) {
            currentCount = 0;
        } else {
            currentCount--;
        }
        return next;
    }
}
