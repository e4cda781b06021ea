/*
 * Tries to load an interstitial from a Facebook native template and loads an AdMob interstitial
 * only when Facebook reports an error. load must run first. isReady checks Facebook before AdMob
 * and records the ready network in MODE, which isFacebook then reports. Callers should therefore
 * call isReady before choosing showFacebookInterstitial or showAdmobInterstitial. A Facebook ad is
 * shown by launching FacebookNativeInterstitialActivity for a result; an AdMob ad is shown through
 * the wrapped AdmobInterstitial.
 */
package com.obbemex.videolocker.ads.multi;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.facebook.ads.AdSettings;
import com.obbemex.videolocker.ads.facebook.FacebookNativeAdvertisementManager;
import com.obbemex.videolocker.ads.facebook.FacebookNativeInterstitialActivity;
import com.obbemex.videolocker.ads.facebook.IFacebookNativeAds;
import com.obbemex.videolocker.ads.google.AdmobAdCallback;
import com.obbemex.videolocker.ads.google.AdmobInterstitial;

public class MultiAdsInterstitial {

    private AdmobInterstitial mAdmobInterstitial;
    private IFacebookNativeAds fbTemplate;
    private String mAdmobId;
    private String mFacebookId;
    private String mFacebookTestDevices;
    private String mTestDevices;
    private Activity activity;
    /**
     * Set only when the AdMob fallback also fails to load; nothing in this class clears it again.
     */
    private boolean mLoadError = false;
    /**
     * Starts as MODE_FB, so isFacebook returns true before isReady has found any ad.
     */
    private int MODE = MODE_FB;

    public static final int MODE_FB = 1;
    public static final int MODE_ADMOB = 2;

    public MultiAdsInterstitial(Activity activity, String fbId, String fbDevices, String admobId, String devices) {
        mAdmobId = admobId;
        mFacebookId = fbId;
        mFacebookTestDevices = fbDevices;
        mTestDevices = devices;
        this.activity = activity;
    }

    private void loadAdmobInterstitial() {

        mAdmobInterstitial = new AdmobInterstitial(activity);
        mAdmobInterstitial.setAdUnit(mAdmobId);
        // This internal callback only records failure; showAdmobInterstitial later swaps in the
        // caller's callback.
        mAdmobInterstitial.setAdListener(new AdmobAdCallback() {

            @Override
            public void onAdFailedToLoad() {
                super.onAdFailedToLoad();

                mLoadError = true;
            }

        });
        mAdmobInterstitial.loadAd();
    }

    public void attachAdmobInterstitial(AdmobAdCallback callback) {

        // Does nothing until a Facebook error has created the AdMob fallback.
        if(mAdmobInterstitial != null) {

            mAdmobInterstitial.setAdListener(callback);
        }

    }

    public boolean isFacebook() {

        return MODE == MODE_FB;
    }

    public boolean isLoadAdsError() {

        return mLoadError;
    }

    public boolean isReady() {

       // When both networks have an ad loaded, Facebook wins.
       if(fbTemplate != null && fbTemplate.isLoaded()) {

           MODE = MODE_FB;
           return true;

       } else if(mAdmobInterstitial != null && mAdmobInterstitial.isLoaded()) {

           MODE = MODE_ADMOB;
           return true;

       }

       return false;
    }

    public void load() {

        if(!TextUtils.isEmpty(mFacebookTestDevices)) {

            // Splits on commas without trimming, so "a, b" registers "a" and " b", with a leading
            // space.
            String arry[] = mFacebookTestDevices.split(",");

            for(int index = 0; index < arry.length; index++) {

                AdSettings.addTestDevice(arry[index]);
            }

        }


        fbTemplate = FacebookNativeAdvertisementManager.getInstance(activity.getApplicationContext()).get(mFacebookId);
        fbTemplate.setCallback(new IFacebookNativeAds.FBNativeAdsCallback() {
            @Override
            public void onAdsLoaded() {

            }

            @Override
            public void onAdsError() {

                // AdMob is loaded only after Facebook fails, so before that point
                // mAdmobInterstitial stays null.
                loadAdmobInterstitial();
            }
        });
        fbTemplate.load();

    }

    public void showAdmobInterstitial(AdmobAdCallback callback) {

        // The caller's callback is attached only when an ad is loaded; otherwise it never receives
        // any event.
        if(mAdmobInterstitial != null && mAdmobInterstitial.isLoaded()) {

            mAdmobInterstitial.setAdListener(callback);
            mAdmobInterstitial.show();
        }
    }

    public void showFacebookInterstitial(Fragment fragment, int requestCode) {


        // Launches the activity without checking whether the template is loaded; the result comes
        // back through the fragment's onActivityResult with requestCode.
        Intent intent = new Intent(fragment.getContext(), FacebookNativeInterstitialActivity.class);
        // The launched activity needs the placement id under this same extra key.
        intent.putExtra("facebook.extra.placement_id", mFacebookId);
        fragment.startActivityForResult(intent, requestCode);

    }

    public void showFacebookInterstitial(Activity activity, int requestCode) {

        Intent intent = new Intent(activity, FacebookNativeInterstitialActivity.class);
        intent.putExtra("facebook.extra.placement_id", mFacebookId);
        activity.startActivityForResult(intent, requestCode);
    }

    public void destroy() {
    }
}
