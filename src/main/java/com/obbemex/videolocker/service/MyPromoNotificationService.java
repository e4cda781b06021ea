/*
 * Supplies the app-specific pieces to the library promo notification service: the full-version and
 * first-run checks, the activity opened from the notification, and its icons. enqueueWork routes
 * intents to it as JobIntentService work under job ID 1000.
 */
package com.obbemex.videolocker.service;

import activities.MySubscriptionStatusActivity;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.obbemex.library.service.PromoNotificationJobIntentService;
import com.obbemex.videolocker.FirstRunChecker;
import com.obbemex.videolocker.MyLicenseMgr;
import com.obbemex.videolocker.R;

public class MyPromoNotificationService extends PromoNotificationJobIntentService {
    public static String EXTRA_SOURCE = "extra_source";

    public static void enqueueWork(Context context, Intent intent){
        // JobIntentService requires the same job ID for every enqueue of this service class.
        JobIntentService.enqueueWork(context,
                MyPromoNotificationService.class, 1000,
                intent);
    }

    @Override
    protected boolean isAppFullVersion(Context context) {
        return MyLicenseMgr.isAppFullVersion(this);
    }

    @Override
    protected boolean isFirstRunCompleted() {
        return new FirstRunChecker(this).isFirstRunCompleted();
    }

    @Override
    protected Intent getIntent() {
        // Opens the subscription status screen in a fresh task, clearing any existing one. It tags
        // the intent with the source value notification so the activity can tell how it was
        // launched.
        Intent intent = new Intent(this, MySubscriptionStatusActivity.class);
        intent.putExtra(EXTRA_SOURCE, "notification");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        return intent;
    }

    @Override
    protected int getLargeIcon() {
        return R.drawable.ic_launcher;
    }

    @Override
    protected int getSmallIcon() {
        return R.drawable.ic_notification;
    }
}
