/*
 * Records in the default shared preferences when an interstitial ad was last shown, and reports
 * whether enough milliseconds have passed to show another, with one minute as the default gap.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class InterstitialDelayUtil {
    public final static long DEFAULT_DELAY = 60 * 1000;
    public final static String EXTRA_LAST_SHOWN = "com.obbemex.locker.interstitial.last_shown";

    private SharedPreferences mSp;
    private long mDelay;

    public InterstitialDelayUtil(Context ctx) {
        mSp = PreferenceManager.getDefaultSharedPreferences(ctx);
        mDelay = DEFAULT_DELAY;
    }

    public InterstitialDelayUtil(Context ctx, long delay) {
        mSp = PreferenceManager.getDefaultSharedPreferences(ctx);
        mDelay = delay;
    }

    /**
     * Get the time interstitial ad had shown
     */
    public long getLastShown() {
        // A value of 0 means no time has been stored yet.
        return mSp.getLong(EXTRA_LAST_SHOWN, 0);
    }

    public boolean isDelayExceeded() {
        long lastShown = getLastShown();

        if (lastShown == 0) return true;

        long cDt = System.currentTimeMillis();

        // The comparison is strict: with a 60000 ms delay, an ad shown exactly 60000 ms ago still
        // counts as too recent.
        if ((cDt - lastShown) > mDelay) {
            return true;
        }

        return false;
    }

    public void reset() {
        // commit writes synchronously, so the next isDelayExceeded call sees the cleared value and
        // returns true.
        mSp.edit().remove(EXTRA_LAST_SHOWN).commit();
    }

    public void setLastShown() {
        mSp.edit().putLong(EXTRA_LAST_SHOWN, System.currentTimeMillis()).commit();
    }
}
