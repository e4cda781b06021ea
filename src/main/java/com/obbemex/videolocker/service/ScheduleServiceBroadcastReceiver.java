/*
 * Schedules a daily repeating alarm that broadcasts to EIQWakefulReceiver, replacing any alarm
 * already set for the same PendingIntent. It runs when StartupIntentReceiver forwards a broadcast
 * to it.
 */
package com.obbemex.videolocker.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import util.PendingIntentUtils;

public class ScheduleServiceBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "ScheduleServiceBR";

    public ScheduleServiceBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The alarm uses RTC_WAKEUP, which reads this value as wall-clock time; the first alarm
        // fires one day from now.
        long firstMillis = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY;
        // Repeats every 24 hours. With inexact alarms the system may shift each delivery to batch
        // it with others.
        long interval = AlarmManager.INTERVAL_DAY;

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent myIntent = new Intent(context, EIQWakefulReceiver.class);

        // Request code 0 with an explicit intent to EIQWakefulReceiver identifies the alarm. Every
        // call here therefore targets the same PendingIntent, and cancel removes the earlier
        // schedule before the new one is set.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                0, myIntent, PendingIntentUtils.compatFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        alarmManager.cancel(pendingIntent);

        // The first two branches make the same inexact call; only releases before KitKat use
        // setRepeating.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    firstMillis,
                    interval,
                    pendingIntent);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstMillis, interval, pendingIntent);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstMillis, interval, pendingIntent);
        }

        Log.d(ScheduleServiceBroadcastReceiver.class.getSimpleName(), "Schedule Service Done");
    }
}
