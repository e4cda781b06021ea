/*
 * Receives the daily alarm set by ScheduleServiceBroadcastReceiver and hands the intent to
 * MyPromoNotificationService as queued work, logging the elapsed-realtime start time.
 */
package com.obbemex.videolocker.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public class EIQWakefulReceiver extends BroadcastReceiver {

    private static final String TAG = "EIQWakefulReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        final long start = SystemClock.elapsedRealtime();
        Log.d(TAG, "onReceive: Starting service @" + start);
        MyPromoNotificationService.enqueueWork(context, intent);
    }

}
