package com.obbemex.libraries;

import android.content.Context;

import com.obbemex.library.inapp.WelcomePromoManager;
import com.obbemex.promo.AppLaunchCounter;

/**
 * Counts the album screen's launches in the given preferences file and starts the welcome promo
 * once they reach the given number; from then on each launch lets the promo end when its period
 * is over.
 */
public class PromoBannerScheduler {

    private final WelcomePromoManager mPromoManager;
    private final AppLaunchCounter mLaunchCounter;

    public PromoBannerScheduler(Context context, String prefsName, int launchesUntilPromo) {
        mPromoManager = new WelcomePromoManager(context);
        mLaunchCounter = new AppLaunchCounter(context, prefsName, 0, launchesUntilPromo);
        mLaunchCounter.setCallback(new AppLaunchCounter.AppLaunchCallback() {
            @Override
            public void onLaunch() {
                mPromoManager.launch();
            }
        });
    }

    public void launch() {
        mLaunchCounter.launch();
    }

    public boolean isPromoRunning() {
        return mPromoManager.isPromoEnabled() && !mPromoManager.isPromotionPeriodOver();
    }
}
