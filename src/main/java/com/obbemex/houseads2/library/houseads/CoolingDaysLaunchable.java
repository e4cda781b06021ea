/*
 * Decides when to show a house-ad prompt, using a cooling period followed by a launch count. At
 * construction, settings come from the cooling_launch_setting.json asset: the days to wait before
 * counting and the number of counted launches that trigger the prompt. Each launch records the
 * first launch time and ignores launches during cooling. After cooling it counts launches and
 * calls onShow once the count is reached. State lives in the cooling_launchable preferences, and a
 * dont-show flag set through setDontShow stops all counting.
 */
package com.obbemex.houseads2.library.houseads;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbemex.houseads2.library.houseads.base.BaseLaunchable;
import com.obbemex.houseads2.library.houseads.base.BaseLauncherCallback;
import com.obbemex.houseads2.library.houseads.base.ILaunchable;
import com.obbemex.houseads2.model.ads.CoolingLaunchSetting;
import com.obbemex.houseads2.utils.content.AssetsUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class CoolingDaysLaunchable extends BaseLaunchable implements ILaunchable {
    public static final String PREFS_LAUNCH_COUNT = "launch_count";
    public static final String PREFS_DATE_LAUNCHED = "date_first_launch";
    public static final String PREFS_DONT_SHOW_AGAIN = "dont_show_again";


    public static final String LAUNCH_SETTING = "launchSetting";
    public static final String COOLING_DAYS = "daysBeforeCountingStart";
    public static final String LAUNCHES = "launches";

    private CoolingLaunchSetting launchSetting = new CoolingLaunchSetting();

    private int daysBeforeCountingStart;
    private int launchesUntilPrompt;

    private Callbacks mCallbacks;
    private SharedPreferences prefs;

    public CoolingDaysLaunchable(Context context) throws Exception {
        prefs = context.getSharedPreferences("cooling_launchable", Context.MODE_PRIVATE);

        loadSetting(context);
    }

    public CoolingLaunchSetting getLaunchSetting() {
        return launchSetting;
    }

    /**
     * Replaces the asset settings and copies the period and launch threshold into the fields that
     * launch reads.
     */
    public void setLaunchSetting(CoolingLaunchSetting launchSetting) {
        this.launchSetting = launchSetting;
        daysBeforeCountingStart = launchSetting.getCoolingPeriod();
        launchesUntilPrompt = launchSetting.getLaunch();
    }

    public void setSharedPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void setCallbacks(Callbacks callbacks) {
        this.mCallbacks = callbacks;
    }

    @Override
    public void launch() {
        // The no-argument launch needs callbacks, because a due prompt is delivered only through
        // onShow.
        if (mCallbacks == null) {
            throw new NullPointerException("Must set Callbacks");
        }
        launch(System.currentTimeMillis());
    }

    public void launch(long currentTime) {
        boolean shouldShow = !prefs.getBoolean(PREFS_DONT_SHOW_AGAIN, false);
        if (shouldShow) {
            SharedPreferences.Editor editor = prefs.edit();

            //Get date of first launch
            Long date_firstLaunch = prefs.getLong(PREFS_DATE_LAUNCHED, 0);
            // A stored 0 means no first launch yet, so the current time becomes the start of the
            // cooling period.
            if (date_firstLaunch == 0) {
                date_firstLaunch = currentTime;
                editor.putLong(PREFS_DATE_LAUNCHED, date_firstLaunch);
            }

            editor.commit();
            //Wait <code>daysBeforeCountingStart</code> days before counting launches
            if (currentTime >= date_firstLaunch + (daysBeforeCountingStart * 24L * 60 * 60 * 1000)) {
                //Check for <code>launchesUntilPrompt</code>
                long launch_count = prefs.getLong(PREFS_LAUNCH_COUNT, 0) + 1;
                // Only launches after cooling count. For example, with 3 cooling days and 2
                // launches, launches within 259,200,000 ms of the first do nothing, and the second
                // launch after that calls onShow.
                editor.putLong(PREFS_LAUNCH_COUNT, launch_count).commit();
                if (launch_count >= launchesUntilPrompt) {
                    // Only the count is cleared, not the first launch date, so after cooling ends
                    // the prompt recurs every launchesUntilPrompt counted launches.
                    reset();
                    mCallbacks.onShow(this);
                }
            }

        }

    }

    public void reset() {
        prefs.edit().remove(PREFS_LAUNCH_COUNT).commit();
    }

    /**
     * Returns the dont-show flag, so true means the prompt is suppressed.
     */
    public boolean isShown() {
        return prefs.getBoolean(PREFS_DONT_SHOW_AGAIN, false);
    }

    public void loadSetting(Context context) throws Exception {
        String jsonString = AssetsUtils.getStringFromAsset(context, "cooling_launch_setting.json");
        JSONObject launchObj = new JSONObject(jsonString);
        // getJSONObject and getInt throw when a key is missing or has the wrong type, so
        // construction fails instead of running with zero thresholds.
        JSONObject launchSettingObj = launchObj.getJSONObject(LAUNCH_SETTING);
        int coolingDays = launchSettingObj.getInt(COOLING_DAYS);
        int launches = launchSettingObj.getInt(LAUNCHES);
        launchSetting.setCoolingPeriod(coolingDays);
        launchSetting.setLaunch(launches);
        launchSetting.setAppList(BaseLaunchable.loadApps(context));

        daysBeforeCountingStart = launchSetting.getCoolingPeriod();
        launchesUntilPrompt = launchSetting.getLaunch();
    }

    @Override
    public void setDontShow(boolean isTrue) {
        prefs.edit().putBoolean(PREFS_DONT_SHOW_AGAIN, isTrue).commit();
    }

    @Override
    public String toString() {
        return "CoolingDaysLaunchable{" +
                "launchSetting=" + launchSetting +
                ", daysBeforeCountingStart=" + daysBeforeCountingStart +
                ", launchesUntilPrompt=" + launchesUntilPrompt +
                ", dateFirstLaunch=" + new SimpleDateFormat().format(new Date(prefs.getLong(PREFS_DATE_LAUNCHED, 0))) +
                ", launchCount =" + prefs.getLong(PREFS_LAUNCH_COUNT, 0) +
                '}';
    }

    public interface Callbacks extends BaseLauncherCallback<CoolingDaysLaunchable> {
        void onShow(CoolingDaysLaunchable launchable);
    }
}
