/*
 * Chooses between a Facebook native ad source and an AdMob interstitial for a full-screen ad.
 * load() starts the Facebook fetch, and only a Facebook error triggers the AdMob request. isReady
 * checks the Facebook source first, falls back to a loaded AdMob ad, and records which one it
 * chose so that isFacebook can report it. The caller then shows either the AdMob ad or, for
 * Facebook, starts the activity class passed to the constructor.
 */
package com.obbemex.videolocker.ads;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obbemex.videolocker.FBNativeAdsTemplate;

public class FBAdmobFullInterstitial {

    public static final int MODE_FB = 1;
    public static final int MODE_ADMOB = 2;

    private String mAdmobId;
    private String mTestDevices;

    private Class classType;
    private Activity activity;

    private com.obbemex.videolocker.FBNativeAdsTemplate fbTemplate;
    private InterstitialAd mAdmobInterstitial;

    /**
     * Only isReady changes this, so before isReady has been called isFacebook reports Facebook by
     * default.
     */
    private int MODE = MODE_FB;

    public FBAdmobFullInterstitial(FBNativeAdsTemplate fbNativeAdsTemplate, Class classtype,
                                   Activity act, String admobId, String testdevices) {
        mAdmobId = admobId;
        mTestDevices = testdevices;
        activity = act;
        fbTemplate = fbNativeAdsTemplate;
        classType = classtype;
    }

    public void showAdmobInterstitial(AdListener adListener) {
        if (mAdmobInterstitial != null && mAdmobInterstitial.isLoaded()) {
            mAdmobInterstitial.setAdListener(adListener);
            mAdmobInterstitial.show();
        }
    }

    public void showFacebookInterstitial(Fragment activity, int requestCode) {
        // Starts the activity class given at construction, and the result returns to the fragment
        // under requestCode.
        Intent intent = new Intent(activity.getContext(), classType);
        activity.startActivityForResult(intent, requestCode);
    }

    public void showFacebookInterstitial(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, classType);
        activity.startActivityForResult(intent, requestCode);
    }

    public boolean isFacebook() {
        return MODE == MODE_FB;
    }

    public boolean isReady() {
        // Facebook takes priority whenever it is loaded, even if an AdMob ad is also ready.
        if (fbTemplate != null && fbTemplate.isLoaded()) {
            MODE = MODE_FB;
            return true;
        } else if (mAdmobInterstitial != null && mAdmobInterstitial.isLoaded()) {
            MODE = MODE_ADMOB;
            return true;
        }
        return false;
    }

    public void destroy() {
    }

    /**
     * Each call replaces the template's callback; if the template already reports loaded, no new
     * fetch starts.
     */
    public void load() {
        fbTemplate.setCallback(new FBNativeAdsTemplate.FBNativeAdsCallback() {
            @Override
            public void onAdsLoaded() {
            }

            @Override
            public void onAdsError() {
                // Fall back to AdMob when the Facebook ads fail
                loadAdmobInterstitial();
            }
        });
        if (!fbTemplate.isLoaded()) {
            fbTemplate.load();
        }
    }

    private void loadAdmobInterstitial() {
        // A new AdMob ad object is created on every fallback, and it replaces any earlier one.
        mAdmobInterstitial = new InterstitialAd(activity);
        mAdmobInterstitial.setAdUnitId(mAdmobId);

        AdRequest.Builder builder = new AdRequest.Builder();
        // When the test device list is empty or null, no test devices are added. Otherwise it is
        // split on commas and each entry is trimmed, so "a, b" adds "a" and "b".
        if (!TextUtils.isEmpty(mTestDevices)) {
            String[] devices = mTestDevices.split(",");
            for (int i = 0; i < devices.length; i++) {
                builder.addTestDevice(devices[i].trim());
            }
        }

        mAdmobInterstitial.loadAd(builder.build());
    }
}
