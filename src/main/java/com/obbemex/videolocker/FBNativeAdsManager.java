/*
 * Wraps the Facebook Audience Network NativeAdsManager behind FBNativeAdsTemplate, as a lazily
 * created instance shared by the whole process. The constructor creates the SDK manager. load()
 * attaches a listener and starts the fetch, and that listener stores the number of unique ads and
 * forwards success or failure to the template's callback. nextNativeAds hands out ads one at a
 * time and lowers the count. isLoaded reports only the SDK's loaded flag, not how many ads remain.
 */
package com.obbemex.videolocker;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.Log;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

public class FBNativeAdsManager extends FBNativeAdsTemplate {

    private static final String TAG = "FBNativeAdsInterstitial";

    private String placementId;
    private int count;

    private int currentCount = 0;
    private Context context;
    private static FBNativeAdsManager sFBNativeAdsInterstitial = null;

    private NativeAdsManager nAManager;

    public FBNativeAdsManager(Context context, String placementID, int count) {
        this.context = context;
        this.placementId = placementID;
        this.count = count;
        loadNativeAds(context, placementID, count);
    }

    /**
     * The arguments are used only when no instance exists yet; later calls return the same object
     * with its first placement and count until reset() clears it.
     */
    public static FBNativeAdsManager getInstance(Context context, String placementID, int count) {
        if (sFBNativeAdsInterstitial == null) {
            sFBNativeAdsInterstitial = new FBNativeAdsManager(context, placementID, count);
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
        return nAManager.isLoaded();
    }

    @Override
    public void load() {
        // The listener is replaced on every call, so only the most recent caller's load receives
        // the results.
        nAManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // This is the number of distinct ads the SDK holds after this load, and each ad
                // handed out lowers it by one.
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
        // A null result means the SDK has nothing left, so the count is forced to zero rather than
        // lowered; for example, a count of 2 reaches 0 after two non-null calls.
        if (next == null) {
            currentCount = 0;
        } else {
            currentCount--;
        }
        return next;
    }
}
