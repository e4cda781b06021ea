// Stand-in for Google Mobile Ads (com.google.android.gms.ads): full-screen ad events; every hook
// is a no-op so callers override only what they need.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
