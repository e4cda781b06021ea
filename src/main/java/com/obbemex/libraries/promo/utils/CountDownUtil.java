/*
 * Runs an Android countdown and, on each tick, splits the remaining milliseconds into days, hours,
 * minutes and seconds, formats each to at least two digits and hands them to an optional callback.
 * The callback can be set or replaced at any time, since onTick and onFinish both check it for
 * null before use.
 */
package com.obbemex.libraries.promo.utils;

import android.os.CountDownTimer;

import java.util.concurrent.TimeUnit;

public class CountDownUtil extends CountDownTimer {
    private static final String TAG = "CountDownUtil";

    public interface CountDownCallback {
        void onUpdate(String dd, String hh, String mm, String ss);
    }

    private static final String FORMAT = "%02d";

    /**
     * First ten characters of a random UUID, made once per timer and used only to tag log lines.
     */
    private String UUID;
    private CountDownCallback mCallback;

    public void setCallback(CountDownCallback callback) {
        this.mCallback = callback;
    }

    public CountDownUtil(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        UUID = java.util.UUID.randomUUID().toString().substring(0, 10);
    }


    @Override
    public void onTick(long millisUntilFinished) {
        // Each unit is taken and then subtracted, so the next unit sees only the remainder:
        // 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second.
        long days = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
        millisUntilFinished -= TimeUnit.DAYS.toMillis(days);

        long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
        millisUntilFinished -= TimeUnit.HOURS.toMillis(hours);

        long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
        millisUntilFinished -= TimeUnit.MINUTES.toMillis(minutes);

        long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);


        log("onTick:" + "(" + UUID + ")" + format(days) + ":" + format(hours) + ":" + format(minutes) + ":" + format(seconds));

        if (mCallback != null) {
            mCallback.onUpdate(format(days), format(hours), format(minutes), format(seconds));
        }
    }

    @Override
    public void onFinish() {
        if (mCallback != null) {
            // The final update passes zero in the same two-digit form used by onTick.
            mCallback.onUpdate(format(0), format(0), format(0), format(0));
        }
    }


    /**
     * Pads to at least two digits without cutting, so 5 becomes 05 and 120 stays 120.
     */
    private String format(long value) {
        return String.format(FORMAT, value);
    }

    // Logging is disabled.
    private void log(String m) {
    }
}
