/*
 * Runs the same Facebook-first, AdMob-fallback interstitial flow, but holds a Facebook
 * InterstitialAd directly instead of launching a separate activity. load creates the Facebook ad
 * with every cache flag and starts loading it. If Facebook reports an error, that ad is destroyed
 * and an AdmobInterstitial is loaded instead. isReady prefers a loaded, non-invalidated Facebook
 * ad and records the chosen network in MODE for isFacebook. Dismissing the Facebook ad triggers
 * the Callback given to load.
 */
package com.obbemex.videolocker.ads.multi;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.obbemex.videolocker.ads.google.AdmobAdCallback;
import com.obbemex.videolocker.ads.google.AdmobInterstitial;

public class MultiAdsInterstitialV2 {

    private static final String TAG = "MultiAdsInterstitialV2";
    private AdmobInterstitial mAdmobInterstitial;
    private InterstitialAd mFbInterstitial;

    private String mAdmobId;
    private String mFacebookId;
    private String mFacebookTestDevices;
    private String mTestDevices;
    private Activity activity;
    /**
     * Becomes true only when the AdMob fallback also fails; it is never cleared here.
     */
    private boolean mLoadError = false;
    /**
     * Defaults to MODE_FB, so isFacebook is true until isReady picks AdMob.
     */
    private int MODE = MODE_FB;

    private static final int MODE_FB = 1;
    private static final int MODE_ADMOB = 2;

    public MultiAdsInterstitialV2(Activity activity, String fbId, String fbDevices, String admobId, String devices) {
        mAdmobId = admobId;
        mFacebookId = fbId;
        mFacebookTestDevices = fbDevices;
        mTestDevices = devices;
        this.activity = activity;
    }

    private void loadAdmobInterstitial() {

        mAdmobInterstitial = new AdmobInterstitial(activity);
        mAdmobInterstitial.setAdUnit(mAdmobId);
        mAdmobInterstitial.setAdListener(new AdmobAdCallback() {

            @Override
            public void onAdFailedToLoad() {
                super.onAdFailedToLoad();

                mLoadError = true;
            }

        });

        mAdmobInterstitial.loadAd();
    }

    /**
     * Releases only the Facebook ad; the AdMob wrapper is left as it is.
     */
    public void destroy() {

        if(mFbInterstitial != null) {

            mFbInterstitial.destroy();

        }

    }

    public boolean isFacebook() {

        return MODE == MODE_FB;
    }

    public boolean isLoadAdsError() {

        return mLoadError;
    }

    public boolean isReady() {

       // A loaded but invalidated Facebook ad is skipped, and AdMob is checked instead.
       if(mFbInterstitial != null && mFbInterstitial.isAdLoaded() && !mFbInterstitial.isAdInvalidated()) {

           MODE = MODE_FB;
           return true;

       } else if(mAdmobInterstitial != null && mAdmobInterstitial.isLoaded()) {

           MODE = MODE_ADMOB;
           return true;

       }

       return false;
    }

    /**
     * callback may be null; each use checks it first.
     */
    public void load(Callback callback) {

        if(!TextUtils.isEmpty(mFacebookTestDevices)) {

            String arry[] = mFacebookTestDevices.split(",");

            for(int index = 0; index < arry.length; index++) {

                AdSettings.addTestDevice(arry[index]);
            }

        }

        mFbInterstitial = new InterstitialAd(activity, mFacebookId);
        InterstitialAd.InterstitialLoadAdConfig adConfig = mFbInterstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                // Only a Facebook dismissal reaches this callback. An AdMob close goes to the
                // AdmobAdCallback passed to showAdmobInterstitial.
                if(callback != null) {

                    callback.onPlayBackReady();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // Destroying and nulling the ad makes isReady and showFacebookInterstitial skip
                // Facebook before the fallback load starts.
                mFbInterstitial.destroy();
                mFbInterstitial = null;

                loadAdmobInterstitial();
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        }).withCacheFlags(CacheFlag.ALL).build();

        // Asynchronous; success or failure comes back through the listener above.
        mFbInterstitial.loadAd(adConfig);

    }

    public void showAdmobInterstitial(AdmobAdCallback callback) {

        if(mAdmobInterstitial != null && mAdmobInterstitial.isLoaded()) {

            mAdmobInterstitial.setAdListener(callback);
            mAdmobInterstitial.show();
        }
    }

    /**
     * Does nothing if the ad is missing, not loaded, or invalidated, and in that case the Callback
     * from load is never triggered.
     */
    public void showFacebookInterstitial() {

        if(mFbInterstitial != null && mFbInterstitial.isAdLoaded()) {

            if(!mFbInterstitial.isAdInvalidated()) {

                mFbInterstitial.show();
            }
        }

    }

    /**
     * Lets the caller resume playback once a Facebook interstitial has been dismissed.
     */
    public interface Callback {

        public void onPlayBackReady();
    }

}
