/*
 * Loads and shows one Google Mobile Ads interstitial for an activity. setAdUnit and setAdListener
 * must both be called before loadAd, which throws otherwise. When loading succeeds, the loaded ad
 * is stored and given full-screen callbacks that forward its events to whichever AdmobAdCallback
 * is current. isLoaded then stays true until the ad is dismissed, fails to show, or destroy is
 * called.
 */
package com.obbemex.videolocker.ads.google;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdmobInterstitial {

    private Activity mActivity;
    private String mAdUnit;
    private InterstitialAdLoadCallback mAdListener;
    private InterstitialAd mInterstitialAd;
    private AdmobAdCallback mAdmobAdCallback;

    public AdmobInterstitial(Activity activity) {
        mActivity = activity;
        mAdUnit = null;
        mAdListener = null;
        mInterstitialAd = null;
        mAdmobAdCallback = null;
    }

    /**
     * Only drops the reference, so isLoaded turns false; the ad SDK itself is not called.
     */
    public void destroy() {
        mInterstitialAd = null;
    }

    public boolean isLoaded() {

        return mInterstitialAd != null;
    }

    public void loadAd() {

        // Throws Error rather than an Exception, so catch (Exception) blocks around loadAd will
        // not catch it.
        if(mAdUnit == null || mAdListener == null) {

            throw new Error("AdUnit and adCallback listener cannot be null");
        }

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous; the outcome arrives later through mAdListener, not here.
        InterstitialAd.load(mActivity, mAdUnit, adRequest, mAdListener);
    }

    public void setAdListener(AdmobAdCallback callback) {

        // The full-screen callbacks read this field when each event happens. Calling setAdListener
        // again after a load therefore redirects the loaded ad's later events to the new callback.
        mAdmobAdCallback = callback;

        mAdListener = new InterstitialAdLoadCallback() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Cleared so isLoaded reports false after a failed load.
                mInterstitialAd = null;

                if(mAdmobAdCallback != null) {

                    mAdmobAdCallback.onAdFailedToLoad();

                }


            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                mInterstitialAd = interstitialAd;

                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();

                        if(mAdmobAdCallback != null) {

                            mAdmobAdCallback.onAdClicked();
                            // One click is reported to the caller twice: first as onAdClicked,
                            // then as onAdLeftApplication.
                            mAdmobAdCallback.onAdLeftApplication();
                        }
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // Dropping the ad after dismissal makes isLoaded false, so loadAd must run
                        // again before the next show.
                        mInterstitialAd = null;

                        if(mAdmobAdCallback != null) {

                            mAdmobAdCallback.onAdClosed();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // A failure to show is reported as onAdClosed so the caller can continue.
                        super.onAdFailedToShowFullScreenContent(adError);
                        mInterstitialAd = null;

                        if(mAdmobAdCallback != null) {

                            mAdmobAdCallback.onAdClosed();
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();

                        if(mAdmobAdCallback != null) {

                            mAdmobAdCallback.onAdShowned();
                        }
                    }
                });

                // The caller hears of the load only after the full-screen callback is attached, so
                // an ad shown right away still reports its events.
                if(mAdmobAdCallback != null) {

                    mAdmobAdCallback.onAdLoaded();
                }
            }
        };
    }

    public void setAdUnit(String adUnit) {

        mAdUnit = adUnit;
    }

    public void show() {

        // Does nothing when no ad is held, and no callback fires in that case.
        if(mInterstitialAd != null) {
            mInterstitialAd.show(mActivity);
        }
    }
}
