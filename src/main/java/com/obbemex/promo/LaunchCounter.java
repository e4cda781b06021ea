/*
 * Keeps a launch count, a later count, a completed flag and a maximum in one private preferences
 * file, and reports whether the count has reached that maximum. Every setter commits synchronously
 * and every getter reads the preferences directly. Because of this, separate instances on the same
 * file see each other's writes, and callers can create new instances freely.
 */
package com.obbemex.promo;

import android.content.Context;
import android.content.SharedPreferences;

public class LaunchCounter implements ILaunchCounter{
    public static final String PREFS_LAUNCH_COUNT = "launch_count";
    public static final String PREFS_COMPLETED = "completed";
    public static final String PREFS_LATER_COUNT = "later_count";
    public static final String PREFS_MAX_LAUNCH = "max_launches";

    private SharedPreferences mPrefs;
    private long mMaxLaunch;

    /**
     * The first maximum given is stored and wins from then on. If the counter is built with 5 and
     * later with 10, the limit stays 5 until reset() clears the file. A stored 0 counts as unset,
     * so the argument is written again.
     */
    public LaunchCounter(Context context, String prefsFileName, long maxLaunch) {
        mPrefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        long max = getMaxLaunch();
        if(max == 0){
            setMaxLaunch(maxLaunch);
        }else{
            maxLaunch = max;
        }
        mMaxLaunch = maxLaunch;
    }

    public void setMaxLaunch(long count){
        mPrefs.edit().putLong(PREFS_MAX_LAUNCH, count).commit();
    }

    public long getMaxLaunch(){
        return mPrefs.getLong(PREFS_MAX_LAUNCH, 0);
    }


    public void setLaterCount(long count){
        mPrefs.edit().putLong(PREFS_LATER_COUNT, count).commit();
    }

    public long getLaterCount(){
        return mPrefs.getLong(PREFS_LATER_COUNT, 0);
    }

    @Override
    public void resetLaunch(){
        mPrefs.edit().putLong(PREFS_LAUNCH_COUNT, 0).commit();
    }

    private long getLaunchCount(){
        return mPrefs.getLong(PREFS_LAUNCH_COUNT, 0);
    }
    
    @Override
    public void launch() {
        // A missing count reads as 0, so the first launch stores 1.
        mPrefs.edit().putLong(PREFS_LAUNCH_COUNT, getLaunchCount() + 1).commit();
    }

    @Override
    public void reset() {
        // Clears every key, including the completed flag and the stored maximum, so the next
        // constructor stores its argument anew.
        mPrefs.edit().clear().commit();
    }

    @Override
    public boolean shouldLaunch() {
        // With a maximum of 5 this is true from the fifth launch onward; a maximum of 0 makes it
        // always true.
        return getLaunchCount() >= mMaxLaunch;
    }

    @Override
    public boolean isCompleted() {
        return mPrefs.getBoolean(PREFS_COMPLETED, false);
    }

    @Override
    public void setCompleted() {
        mPrefs.edit().putBoolean(PREFS_COMPLETED, true).commit();
    }

    @Override
    public String toString() {
        // Diagnostic text; the "should Launch" line uses mMaxLaunch, while "Max Launch" shows the
        // value read from preferences.
        String result = "Launch Counter: " + getLaunchCount()+ "\n";
        result += "Later Count: " + getLaterCount()+ "\n";
        result += "Completed: " + isCompleted()+ "\n";
        result += "should Launch: " + shouldLaunch()+ "\n";
        result += "Max Launch: " + getMaxLaunch()+ "\n";
        return result;
    }
}
