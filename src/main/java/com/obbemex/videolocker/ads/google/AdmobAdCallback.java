/*
 * Interstitial event listener with empty default hooks, so subclasses override only the events
 * they need.
 */
package com.obbemex.videolocker.ads.google;

public abstract class AdmobAdCallback {

    public void onAdLoaded() {};
    public void onAdFailedToLoad() {};
    public void onAdClicked() {};
    public void onAdLeftApplication() {};
    public void onAdShowned() {};
    public void onAdClosed() {};
}
