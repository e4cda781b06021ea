// Stand-in for Google Mobile Ads (com.google.android.gms.ads): banner / old-interstitial listener;
// every hook is a no-op so callers override only what they need.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** Older form, overridden by com.obbemex.videolocker.SandwichAdsView. */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** Old InterstitialAd: shown. */
    public void onAdOpened() {
    }

    /** Old InterstitialAd: dismissed. */
    public void onAdClosed() {
    }
}
