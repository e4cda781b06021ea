/*
 * Decides when to show a house-ad prompt once both a launch count and a number of days since the
 * cycle's first launch are reached. The thresholds and a show limit come from the
 * timer_setting.json asset at construction. Each launch counts itself and records a start time if
 * none is stored. When both thresholds are met, it clears the cycle, raises a lasting show count
 * and calls onShow. A dont-show flag in the timer_launchable preferences stops the counting.
 */
package com.obbemex.houseads2.library.houseads;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbemex.houseads2.library.houseads.base.BaseLaunchable;
import com.obbemex.houseads2.library.houseads.base.BaseLauncherCallback;
import com.obbemex.houseads2.library.houseads.base.ILaunchable;
import com.obbemex.houseads2.model.ads.DaysLaunchSetting;
import com.obbemex.houseads2.utils.content.AssetsUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class TimerLaunchable extends BaseLaunchable implements ILaunchable {
    public static final String PREFS_LAUNCH_COUNT = "launch_count";
    public static final String PREFS_DATE_LAUNCHED = "date_first_launch";
    public static final String PREFS_DONT_SHOW_AGAIN = "dont_show_again";
    public static final String PREFS_SHOW_COUNT = "show_count";

    public static final String LAUNCH_SETTING = "launchSetting";
    public static final String DAYS = "days";
    public static final String LAUNCHES = "launches";
    public static final String LIMIT = "limit";
    private DaysLaunchSetting launchSetting = new DaysLaunchSetting();

    private int launchesUntilPrompt;
    private int daysUntilPrompt;
    private int limit;

    private Callbacks mCallbacks;
    private SharedPreferences prefs;

    public TimerLaunchable(Context context) throws Exception {
        prefs = context.getSharedPreferences("timer_launchable", Context.MODE_PRIVATE);
        loadSetting(context);
    }

    public DaysLaunchSetting getLaunchSetting() {
        return launchSetting;
    }

    public int getLimit() {
        return limit;
    }

    public boolean isShowLimit() throws Exception {
        // A limit of zero or below throws; otherwise the result is true once the number of prompts
        // shown reaches the limit.
        if (limit <= 0) {
            throw new Exception("Limit value cannot be smaller than 0");
        }
        return getShowCount() >= limit;
    }

    public void setSharedPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void setCallbacks(Callbacks callbacks) {
        this.mCallbacks = callbacks;
    }

    @Override
    public void launch() {
        if (mCallbacks == null) {
            throw new NullPointerException("Callbacks must be set");
        }
        launch(System.currentTimeMillis());
    }

    public void launch(long currentTime) {
        boolean shouldShow = !prefs.getBoolean(PREFS_DONT_SHOW_AGAIN, false);
        if (shouldShow) {
            //Increment launch counter
            SharedPreferences.Editor editor = prefs.edit();
            // Every launch counts from the start, including the one that opens the cycle.
            long launch_count = prefs.getLong(PREFS_LAUNCH_COUNT, 0) + 1;
            editor.putLong(PREFS_LAUNCH_COUNT, launch_count);
            //Get date of first launch
            Long date_firstLaunch = prefs.getLong(PREFS_DATE_LAUNCHED, 0);
            // A stored 0 means no cycle has started, so the current time becomes its start.
            if (date_firstLaunch == 0) {
                date_firstLaunch = currentTime;
                editor.putLong(PREFS_DATE_LAUNCHED, date_firstLaunch);
            }
            editor.commit();

            //Wait <code>daysUntilPrompt</code> days before showing the prompt
            if (launch_count >= launchesUntilPrompt &&
                    currentTime >= date_firstLaunch + (daysUntilPrompt * 24L * 60 * 60 * 1000)) {
                // Both conditions must hold. For example, with 5 launches and 2 days, a fifth
                // launch one day after the first waits, and the next launch at least 172,800,000
                // ms after the first triggers.
                reset();
                // The show count outlives reset, so isShowLimit and getShowCount see the total
                // across all cycles.
                editor.putInt(PREFS_SHOW_COUNT, prefs.getInt(PREFS_SHOW_COUNT, 0) + 1).commit();

                mCallbacks.onShow(this);
            }

        }

    }

    /**
     * Removes the count and start date so the next launch opens a new cycle; the show count and
     * dont-show flag stay.
     */
    public void reset() {
        prefs.edit().remove(PREFS_LAUNCH_COUNT).remove(PREFS_DATE_LAUNCHED).commit();
    }

    public boolean isShown() {
        return prefs.getBoolean(PREFS_DONT_SHOW_AGAIN, false);
    }

    public void loadSetting(Context context) throws Exception {
        String jsonString = AssetsUtils.getStringFromAsset(context, "timer_setting.json");
        JSONObject launchObj = new JSONObject(jsonString);
        JSONObject launchSettingObj = launchObj.getJSONObject(LAUNCH_SETTING);
        int days = launchSettingObj.getInt(DAYS);
        int launches = launchSettingObj.getInt(LAUNCHES);
        // getInt throws if days, launches or limit is missing, so construction fails instead of
        // using zero values.
        int limit = launchSettingObj.getInt(LIMIT);
        launchSetting.setLimit(limit);
        launchSetting.setDays(days);
        launchSetting.setLaunch(launches);
        launchSetting.setAppList(BaseLaunchable.loadApps(context));

        launchesUntilPrompt = launchSetting.getLaunch();
        daysUntilPrompt = launchSetting.getDays();
        this.limit = launchSetting.getLimit();
    }

    @Override
    public void setDontShow(boolean isTrue) {
        prefs.edit().putBoolean(PREFS_DONT_SHOW_AGAIN, isTrue).commit();
    }

    public int getShowCount() {
        return prefs.getInt(PREFS_SHOW_COUNT, 0);
    }

    @Override
    public String toString() {
        // If no cycle start is stored, the current time is printed in its place.
        return "TimerLaunchable{" +
                "\nlaunchesUntilPrompt=" + launchesUntilPrompt +
                "\n, daysUntilPrompt=" + daysUntilPrompt +
                "\n, limit=" + limit +
                "\n, firstLaunch=" + new SimpleDateFormat().format(new Date(prefs.getLong(PREFS_DATE_LAUNCHED, System.currentTimeMillis()))) +
                "\n, launchCount=" + prefs.getLong(PREFS_LAUNCH_COUNT, 0) +
                '}';
    }

    public interface Callbacks extends BaseLauncherCallback<TimerLaunchable> {
        void onShow(TimerLaunchable launchable);
    }

}
