/*
 * Interstitial loader like SandwichInterstitial but with no dismissal callback and no admob-only
 * mode: load always tries Facebook first and, on error, loads an AdMob interstitial instead. It
 * also creates a NativeAdsManager for the same placement with a count of five and keeps it in a
 * field. isReady and show check the Facebook ad first and then the AdMob one.
 */
package com.obbemex.videolocker;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdRequest;
import com.obbemex.videolocker.ads.google.AdmobAdCallback;
import com.obbemex.videolocker.ads.google.AdmobInterstitial;

import library.FacebookInterstialAd;

public class SandwichNativeInterstitial {

	private final Activity activity;
	private final String mFBPlacementId;
	private final String mAdmobId;
	private final String mTestDevices;
	private AdmobInterstitial mAdmobInterstitial;
	private FacebookInterstialAd mFbInterstitial;
	/**
	 * Created in load for the same placement as the interstitial.
	 */
	@SuppressWarnings("deprecation")
	private NativeAdsManager nativeAd;

	public SandwichNativeInterstitial(Activity activity,
			String facebookPlacementID, String admobId, String testDevices) {
		this.mFBPlacementId = facebookPlacementID;
		this.mAdmobId = admobId;
		this.mTestDevices = testDevices;
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	public void destroy() {
		if (mFbInterstitial != null) {
			mFbInterstitial.destroy();
		}
	}

	public boolean isReady() {
		// True when either network's ad is loaded, since && binds tighter than ||.
		return mFbInterstitial != null && mFbInterstitial.isReady()
				|| mAdmobInterstitial != null && mAdmobInterstitial.isLoaded();
	}

	public void load() {
		// Each call creates new instances that replace those from an earlier load.
		nativeAd = new NativeAdsManager(activity, mFBPlacementId, 5);
		mFbInterstitial = new FacebookInterstialAd(activity, mFBPlacementId);
		mFbInterstitial.load();
		mFbInterstitial.setListener(new InterstitialAdListener() {

			@Override
			public void onInterstitialDisplayed(Ad ad) {

			}

			@Override
			public void onInterstitialDismissed(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}

			@Override
			public void onError(Ad ad, AdError error) {
				// On a Facebook error an AdMob interstitial takes its place; its listener is an
				// empty AdmobAdCallback, so closing it notifies nothing here.
				mFbInterstitial.destroy();
				mAdmobInterstitial = new AdmobInterstitial(activity);
				mAdmobInterstitial.setAdUnit(mAdmobId);
				AdRequest.Builder builder = new AdRequest.Builder();
				mAdmobInterstitial.loadAd();
				mAdmobInterstitial.setAdListener(new AdmobAdCallback() {
				});
			}

			@Override
			public void onAdLoaded(Ad ad) {

			}

			@Override
			public void onAdClicked(Ad ad) {

			}
		});
	}

	public void show() {
		// Prefers Facebook; if neither ad is loaded, nothing is shown.
		if (mFbInterstitial != null && mFbInterstitial.isReady()) {
			mFbInterstitial.show();
		} else if (mAdmobInterstitial != null && mAdmobInterstitial.isLoaded()) {
			mAdmobInterstitial.show();
		}
	}
}
