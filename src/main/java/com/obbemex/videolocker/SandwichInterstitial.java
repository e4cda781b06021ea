/*
 * Loads and shows a full-screen interstitial ad, trying the Facebook network first and loading an
 * AdMob interstitial when Facebook reports an error, or using AdMob alone when admob-only mode is
 * set. Call setAdmobOnly before load. After that, isReady tells whether either network has an ad
 * loaded, and show displays the Facebook ad in preference to the AdMob one. The optional callback
 * fires when the shown ad, from either network, is closed.
 */
package com.obbemex.videolocker;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.obbemex.videolocker.ads.google.AdmobAdCallback;
import com.obbemex.videolocker.ads.google.AdmobInterstitial;

import library.FacebookInterstialAd;

public class SandwichInterstitial {

	public interface SandwichIntestitialCallback {
		void onInterstitialDismiss();
	}

	private final Activity activity;
	private final String mFBPlacementId;
	private final String mAdmobId;
	private final String mTestDevices;
	private AdmobInterstitial mAdmobInterstitial;
	private FacebookInterstialAd mFbInterstitial;
	private boolean isAdmobOnly;
	/**
	 * Read when an ad is closed, so setting it after load still takes effect.
	 */
	private SandwichIntestitialCallback callback;

	public SandwichInterstitial(Activity activity, String facebookPlacementID,
			String admobId, String testDevices) {
		this.mFBPlacementId = facebookPlacementID;
		this.mAdmobId = admobId;
		this.mTestDevices = testDevices;
		this.activity = activity;
	}

	private void loadAdmobInterstitial() {
		// Each call builds a fresh AdMob interstitial, replacing the field so isReady and show see
		// the latest one.
		mAdmobInterstitial = new AdmobInterstitial(activity);
		mAdmobInterstitial.setAdUnit(mAdmobId);
		mAdmobInterstitial.setAdListener(new AdmobAdCallback() {

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				if (callback != null) {
					callback.onInterstitialDismiss();
				}
			}

		});

		mAdmobInterstitial.loadAd();
	}

	private void loadFacebookInterstitialAndFailSafeToAdmob() {
		mFbInterstitial = new FacebookInterstialAd(activity, mFBPlacementId);
		mFbInterstitial.load();
		mFbInterstitial.setListener(new InterstitialAdListener() {

			@Override
			public void onInterstitialDisplayed(Ad ad) {
				// do nothing
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				if (callback != null) {
					callback.onInterstitialDismiss();
				}
			}

			@Override
			public void onError(Ad ad, AdError error) {
				// On a Facebook error the AdMob interstitial is loaded in its place, so show can
				// still find an ad.
				mFbInterstitial.destroy();
				loadAdmobInterstitial();
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// do nothing

			}

			@Override
			public void onAdClicked(Ad ad) {
				// do nothing

			}

			@Override
			public void onLoggingImpression(Ad ad) {
				// do nothing

			}
		});
	}

	/**
	 * Releases only the Facebook ad; the AdMob interstitial is left as it is.
	 */
	public void destroy() {
		if (mFbInterstitial != null) {
			mFbInterstitial.destroy();
		}
	}

	public boolean isReady() {
		// && binds tighter than ||, so this is true when either network's ad is loaded.
		return mFbInterstitial != null && mFbInterstitial.isReady()
				|| mAdmobInterstitial != null && mAdmobInterstitial.isLoaded();
	}

	public void load() {
		// The flag is read at this point, so setAdmobOnly must come before load to have any
		// effect.
		if (isAdmobOnly) {
			loadAdmobInterstitial();
		} else {
			loadFacebookInterstitialAndFailSafeToAdmob();
		}
	}

	public void setAdmobOnly(boolean isAdmobOnly) {
		this.isAdmobOnly = isAdmobOnly;
	}

	public void setCallback(SandwichIntestitialCallback c) {
		this.callback = c;
	}

	public void show() {
		// Checks Facebook first; if neither ad is loaded, nothing is shown.
		if (mFbInterstitial != null && mFbInterstitial.isReady()) {
			mFbInterstitial.show();
		} else if (mAdmobInterstitial != null && mAdmobInterstitial.isLoaded()) {
			mAdmobInterstitial.show();
		}
	}
}
