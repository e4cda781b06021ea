// Stand-in for Facebook Audience Network (com.facebook.ads): interstitial listener.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
