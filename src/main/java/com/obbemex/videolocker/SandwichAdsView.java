/*
 * A vertical banner container that shows a Facebook Audience Network banner and, when that fails,
 * swaps in an AdMob banner. The placement ID, AdMob unit ID and test devices come from XML
 * attributes, so a view built in code has none. Callers call load after construction and forward
 * resume, pause and destroy from their lifecycle.
 */
package com.obbemex.videolocker;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;

public class SandwichAdsView extends LinearLayout
{

	private String mFacebookPlacementID;
	private String mAdmobId;
	private String mTestDevices;

	private AdView adView;
	private com.google.android.gms.ads.AdView admobAdView;

	public SandwichAdsView(Context context)
	{
		super(context);
		initialize(context, null);
	}

	public SandwichAdsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initialize(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public SandwichAdsView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initialize(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SandwichAdsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		initialize(context, attrs);
	}

	/**
	 * Only the AdMob fallback is resumed or paused; the Facebook banner gets no such calls here.
	 */
	public void resume()
	{
		if (admobAdView != null)
		{
			admobAdView.resume();
		}
	}

	public void pause()
	{
		if (admobAdView != null)
		{
			admobAdView.pause();
		}
	}

	public void destroy()
	{
		if (adView != null)
		{
			adView.destroy();
		}
		if (admobAdView != null)
		{
			admobAdView.destroy();
		}
	}

	public void initialize(Context context, AttributeSet attrs)
	{
		setOrientation(LinearLayout.VERTICAL);

		if (attrs != null)
		{
			// Indexes 0, 1 and 2 follow the attribute order of the SandwichAdsView styleable.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SandwichAdsView);
			mFacebookPlacementID = a.getString(0);
			mAdmobId = a.getString(1);
			mTestDevices = a.getString(2);
			a.recycle();
		}
	}

	public void load()
	{
		// Each call builds and adds a new Facebook banner, so load is meant to run once per view.
		adView = new AdView(getContext(), mFacebookPlacementID, AdSize.BANNER_320_50);
		addView(adView);

		adView.setAdListener(new AdListener()
		{
			@Override
			public void onError(Ad ad, AdError error)
			{
				// Facebook banner failed: fall back to an AdMob banner
				removeAllViews();
				// Refresh is stopped and the listener cleared before destroying, so this listener
				// gets no further callbacks from the failed banner.
				adView.disableAutoRefresh();
				adView.setAdListener(null);
				adView.destroy();
				adView = null;

				admobAdView = new com.google.android.gms.ads.AdView(getContext());
				admobAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
				admobAdView.setAdUnitId(mAdmobId);
				AdRequest.Builder admobAdRequestBuilder = new AdRequest.Builder();
				// The emulator is always registered as a test device, on top of any listed ones.
				admobAdRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
				if (!TextUtils.isEmpty(mTestDevices))
				{
					// The list is split on commas without trimming, so "a, b" passes " b" with its
					// leading space.
					String[] testDevices = mTestDevices.split(",");
					for (int i = 0; i < testDevices.length; ++i)
					{
						admobAdRequestBuilder.addTestDevice(testDevices[i]);
					}
				}
				addView(admobAdView);
				admobAdView.setAdListener(new com.google.android.gms.ads.AdListener()
				{
					@Override
					public void onAdFailedToLoad(int i)
					{
						super.onAdFailedToLoad(i);
						// With both networks failed, the whole view is hidden; a later load shows
						// it again.
						setVisibility(GONE);
					}

					@Override
					public void onAdLoaded()
					{
						super.onAdLoaded();
						setVisibility(VISIBLE);
					}
				});
				admobAdView.loadAd(admobAdRequestBuilder.build());
			}

			@Override
			public void onAdLoaded(Ad ad)
			{
				// Either network's success makes the view visible.
				setVisibility(VISIBLE);
			}

			@Override
			public void onAdClicked(Ad ad)
			{

			}

			@Override
			public void onLoggingImpression(Ad ad)
			{

			}
		});
		adView.loadAd();
	}
}
