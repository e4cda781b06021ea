/*
 * Vertical LinearLayout that shows one banner ad through a three-step chain: a Facebook native
 * banner first, then on its error an AdMob banner of a custom width and height, then on that
 * failure an AdMob banner of a standard size. Ad IDs, test devices, sizes, layout and background
 * color come from XML attributes read once in initialize. load starts the chain; the host should
 * forward pause, resume and destroy so the ad objects held in the fields are handled. Each
 * fallback clears the container before adding its own view, and a failure of the last step hides
 * the whole view.
 */
package com.obbemex.videolocker;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class SandwichNativeAdsView extends LinearLayout {
	/**
	 * Values stored in mAdmobBannerType and turned into AdMob sizes by getAdmobAdSize.
	 */
	public static final int BANNER = 0;

	public static final int LARGE_BANNER = 1;

	public static final int FULL_BANNER = 2;

	public static final int LEADER_BOARD = 3;

	public static final int MEDIUM_RECTANGLE = 4;

	public static final int SMART_BANNER = 5;

	public static final int WIDE_SKYCRAPPER = 6;

	private static final String TAG = "SandwichNativeAdsView";

	/**
	 * Default height passed to AdSize in the custom-size AdMob step when the XML attribute is
	 * missing.
	 */
	private static final int NATIVE_BANNER_DEFAULT_HEIGHT = 80;

	private String mFacebookPlacementID;

	private String mFBTestDevices;

	private ViewGroup adView;

	private AdOptionsView adChoicesView;

	private int mFacebookLayoutId;

	private String mAdmobId;

	private int mAdmobBannerType;

	private String mAdmobTestDevices;

	private String mNativeAdmobId;

	/**
	 * Defaults to -1, which AdSize treats as full width.
	 */
	private int mNativeAdmobWidth;

	private int mNativeAdmobHeight;

	private int backgroundColor;

	private NativeBannerAd nativeAd;

	private AdView nativeExpressAdView;

	private AdView admobAdView;

	public SandwichNativeAdsView(Context context) {
		super(context);
		initialize(context, null);
	}

	public SandwichNativeAdsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public SandwichNativeAdsView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initialize(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SandwichNativeAdsView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initialize(context, attrs);
	}

	/**
	 * Any value outside 0 to 6 throws IllegalArgumentException, for example 7; this only runs in
	 * the last fallback step.
	 */
	private AdSize getAdmobAdSize(int p) {
		switch (p) {
		case BANNER:
			return AdSize.BANNER;
		case LARGE_BANNER:
			return AdSize.LARGE_BANNER;
		case MEDIUM_RECTANGLE:
			return AdSize.MEDIUM_RECTANGLE;
		case FULL_BANNER:
			return AdSize.FULL_BANNER;
		case LEADER_BOARD:
			return AdSize.LEADERBOARD;
		case WIDE_SKYCRAPPER:
			return AdSize.WIDE_SKYSCRAPER;
		case SMART_BANNER:
			return AdSize.SMART_BANNER;
		default:
			throw new IllegalArgumentException("No Such Size: " + p);
		}
	}

	/**
	 * Called from every constructor. Without attrs, as when the view is built in code, only the
	 * orientation is set: IDs stay null and ints stay 0, so the banner type falls back to BANNER.
	 */
	private void initialize(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		if (attrs == null) {
			return;
		}
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.SandwichNativeAdsView);

		// attribute indices within R.styleable.SandwichNativeAdsView
		mFacebookPlacementID = ta.getString(4);
		mFBTestDevices = ta.getString(6);
		// Falls back to fb_native_ad_unit when the attribute is missing.
		mFacebookLayoutId = ta.getResourceId(5, R.layout.fb_native_ad_unit);

		mAdmobId = ta.getString(1);
		mAdmobBannerType = ta.getInt(0, 0);
		mAdmobTestDevices = ta.getString(2);

		mNativeAdmobId = ta.getString(8);
		mNativeAdmobWidth = ta.getInt(9, -1);
		mNativeAdmobHeight = ta.getInt(7, NATIVE_BANNER_DEFAULT_HEIGHT);

		backgroundColor = ta.getColor(3, Color.TRANSPARENT);
		// Every value has to be read before recycle, because the TypedArray can't be used
		// afterwards.
		ta.recycle();
		setBackgroundColor(backgroundColor);
	}

	private void loadAdmobView() {
		admobAdView = new AdView(getContext());
		admobAdView.setAdSize(getAdmobAdSize(mAdmobBannerType));
		admobAdView.setAdUnitId(mAdmobId);
		AdRequest.Builder builder = new AdRequest.Builder();
		// The view is added before loading; the listener below only switches visibility.
		addView(admobAdView);
		admobAdView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError errorCode) {
				super.onAdFailedToLoad(errorCode);
				// This is the last step of the chain, so the failure hides the whole container,
				// not just this AdView.
				setVisibility(GONE);
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				setVisibility(VISIBLE);
			}
		});
		admobAdView.loadAd(builder.build());
	}

	private void loadFacebookNativeAds() {
		// Takes a comma-separated list, e.g. "a,b" registers two devices; entries are not trimmed,
		// so spaces stay part of an ID.
		if (!TextUtils.isEmpty(mFBTestDevices)) {
			String test[] = mFBTestDevices.split(",");
			for (int i = 0; i < test.length; i++) {
				AdSettings.addTestDevice(test[i]);
			}
		}
		nativeAd = new NativeBannerAd(getContext(), mFacebookPlacementID);
		nativeAd.loadAd(
				nativeAd.buildLoadAdConfig()
						.withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
						.withAdListener(new NativeAdListener() {

							@Override
							public void onMediaDownloaded(Ad ad) {
								// do nothing
							}

							@Override
							public void onLoggingImpression(Ad ad) {
								// do nothing
							}

							@Override
							public void onError(Ad ad, AdError error) {
								Log.d(TAG, "onError: " + error.getErrorMessage());
								// Clears the views and drops the ad before falling back to the
								// custom-size AdMob banner; the null field makes any late
								// onAdLoaded return early.
								removeAllViews();
								nativeAd.destroy();
								nativeAd = null;
								loadNativeAdView();
							}

							@Override
							public void onAdLoaded(Ad ad) {
								// Ignores callbacks for an ad that was replaced or destroyed.
								if (nativeAd == null || nativeAd != ad) {
									return;
								}
								// Unregister last ad
								nativeAd.unregisterView();

								// Inflate the ad layout without attaching it
								LayoutInflater inflater = LayoutInflater
										.from(getContext());

								adView = (ViewGroup) inflater.inflate(
										mFacebookLayoutId,
										SandwichNativeAdsView.this, false);

								NativeAdViewAttributes attributes = new NativeAdViewAttributes()
										.setBackgroundColor(
												ContextCompat.getColor(
														getContext(),
														R.color.playback_pg_row_bg))
										.setTitleTextColor(Color.WHITE)
										.setDescriptionTextColor(Color.LTGRAY)
										.setButtonColor(
												ContextCompat.getColor(
														getContext(),
														R.color.cw_accent_color))
										.setButtonTextColor(Color.WHITE);
								// render builds the displayed view from the loaded ad at the
								// HEIGHT_100 type with the colors above; this local shadows the
								// adView field.
								View adView = NativeBannerAdView.render(
										getContext(), nativeAd,
										NativeBannerAdView.Type.HEIGHT_100,
										attributes);
								addView(adView);
								setVisibility(VISIBLE);
							}

							@Override
							public void onAdClicked(Ad ad) {
								// do nothing
							}
						}).build());
	}

	private void loadNativeAdView() {
		nativeExpressAdView = new AdView(getContext());
		// With default attributes this is AdSize(-1, 80): full width and 80 tall.
		nativeExpressAdView.setAdSize(new AdSize(mNativeAdmobWidth,
				mNativeAdmobHeight));
		nativeExpressAdView.setAdUnitId(mNativeAdmobId);
		AdRequest.Builder builder = new AdRequest.Builder();
		addView(nativeExpressAdView);
		nativeExpressAdView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError errorCode) {
				super.onAdFailedToLoad(errorCode);
				Log.d(TAG, "onAdFailedToLoad: ");
				// Removes and destroys the failed view and detaches its listener before falling
				// back to the standard-size AdMob banner.
				removeAllViews();
				nativeExpressAdView.setAdListener(null);
				nativeExpressAdView.destroy();
				nativeExpressAdView = null;
				loadAdmobView();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				setVisibility(View.VISIBLE);
			}
		});
		nativeExpressAdView.loadAd(builder.build());
	}

	/**
	 * Each ad is null-checked, so this works whichever steps of the chain were reached.
	 */
	public void destroy() {
		if (nativeAd != null) {
			nativeAd.destroy();
		}
		if (nativeExpressAdView != null) {
			nativeExpressAdView.destroy();
		}
		if (admobAdView != null) {
			admobAdView.destroy();
		}
	}

	/**
	 * Always starts with Facebook, whatever IDs are configured.
	 */
	public void load() {
		loadFacebookNativeAds();
	}

	/**
	 * Only the AdMob views are paused and resumed; the Facebook banner is not touched here.
	 */
	public void pause() {
		if (admobAdView != null) {
			admobAdView.pause();
		}

		if (nativeExpressAdView != null) {
			nativeExpressAdView.pause();
		}
	}

	public void resume() {
		if (admobAdView != null) {
			admobAdView.resume();
		}

		if (nativeExpressAdView != null) {
			nativeExpressAdView.resume();
		}
	}
}
