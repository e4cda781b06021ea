/*
 * Forwards any received broadcast to ScheduleServiceBroadcastReceiver as an explicit broadcast, so
 * the daily alarm is set up again.
 */
package com.obbemex.videolocker.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartupIntentReceiver extends BroadcastReceiver {
    private static String LOG_TAG = "StartupIntentReceiver";

    public StartupIntentReceiver() {
    }

    @Override
   public void onReceive(Context context, Intent intent) {
        Intent myIntent = new Intent(context, ScheduleServiceBroadcastReceiver.class);
        context.sendBroadcast(myIntent);
    }
}
