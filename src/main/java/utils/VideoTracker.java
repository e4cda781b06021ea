/*
 * Keeps a video play counter in private shared preferences, so the count survives restarts until
 * reset or setDefault overwrites it. isLimitReached compares the stored count with LIMIT.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

public class VideoTracker {

    private static String PREF_VIDEO_PLAY_COUNTER = "PREF_VIDEO_COUNTER";
    private static String EXTRA_VIDEO_COUNTER = "EXTRA_VIDEO_PLAY_COUNTER";
    private static int LIMIT = 1;
    private SharedPreferences mPrefs = null;

    public VideoTracker(Context context) {
        mPrefs = context.getSharedPreferences(PREF_VIDEO_PLAY_COUNTER, Context.MODE_PRIVATE);
    }

    public void increasePlayCounter() {
        int counter = mPrefs.getInt(EXTRA_VIDEO_COUNTER, 0);
        // apply writes to disk in the background but updates the in-memory value at once, so a
        // read straight after this sees the new count.
        mPrefs.edit().putInt(EXTRA_VIDEO_COUNTER, counter + 1).apply();
    }

    /**
     * The comparison is strictly greater than LIMIT. With LIMIT 1, counts 0 and 1 give false, and
     * 2 gives true, for example after reset followed by two increasePlayCounter calls.
     */
    public boolean isLimitReached() {
        int counter = mPrefs.getInt(EXTRA_VIDEO_COUNTER, 0);
        return counter > LIMIT;
    }

    public void reset() {
        mPrefs.edit().putInt(EXTRA_VIDEO_COUNTER, 0).apply();
    }

    /**
     * Stores 1, so a single further increasePlayCounter call is enough to reach the limit.
     */
    public void setDefault() {
        mPrefs.edit().putInt(EXTRA_VIDEO_COUNTER, 1).apply();
    }
}
