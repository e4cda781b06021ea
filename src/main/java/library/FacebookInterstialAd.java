/*
 * Adapts the Facebook InterstitialAd to the IInterstitialAd interface, keeping the ad in the
 * inherited interstitial field, which is built from the inherited activity and adId.
 */
package library;

import android.app.Activity;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstialAd extends IInterstitialAd<InterstitialAd, InterstitialAdListener> {

    private InterstitialAdListener mAdListener;

    public FacebookInterstialAd(Activity activity, String adId) {
        super(activity, adId);
        interstitial = new InterstitialAd(activity, adId);
    }

    @Override
    public void destroy() {
        interstitial.destroy();
    }

    @Override
    public boolean isReady() {
        return interstitial.isAdLoaded();
    }

    /**
     * Loads without a config, so the listener stored by setListener is attached only by
     * reinitializeAndReload.
     */
    @Override
    public void load() {
        interstitial.loadAd();
    }

    @Override
    public void reinitializeAndReload() {

        // A fresh InterstitialAd replaces the old one after destroying it, then loads with the
        // stored listener.
        interstitial.destroy();
        interstitial = new InterstitialAd(activity, adId);
        interstitial.loadAd(interstitial.buildLoadAdConfig()
                .withAdListener(mAdListener)
                .build());
    }

    @Override
    public void show() {
        interstitial.show();
    }

    /**
     * Only stores the listener; it takes effect on the next reinitializeAndReload.
     */
    @Override
    public void setListener(InterstitialAdListener listener) {
        mAdListener = listener;
    }
}
