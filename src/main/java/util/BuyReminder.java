package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

/**
 * Prompts users with the upgrade screen after enough launches and days.
 */
public class BuyReminder {

    private static final String PREFS_LAUNCH_COUNT = "launch_count";
    private static final String PREFS_DATE_LAUNCHED = "date_firstlaunch";
    private static final String PREFS_DONT_SHOW_AGAIN = "dontshowagain";
    private final static String SHARED_PREFS_NAME = "buy_reminder_2";

    /**
     * App must be launched at least 11 times before prompts
     */
    private static final int LAUNCH_LIMIT = 11;
    /**
     * Launched for at least 5 days
     */
    private static final int DAYS_UNTIL_PROMPT = 5;

    /**
     * Counts a launch and shows the upgrade screen once the limits are reached.
     *
     * @param context
     */
    public static void app_launched(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                SHARED_PREFS_NAME, 0);
        if (prefs.getBoolean(PREFS_DONT_SHOW_AGAIN, false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        Long launch_count = prefs.getLong(PREFS_LAUNCH_COUNT, 0) + 1;
        editor.putLong(PREFS_LAUNCH_COUNT, launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong(PREFS_DATE_LAUNCHED, 0);
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong(PREFS_DATE_LAUNCHED, date_firstLaunch);
        }

        // Wait at least 5 days before opening
        if (launch_count >= LAUNCH_LIMIT) {
            if (System.currentTimeMillis() >= date_firstLaunch
                    + (DAYS_UNTIL_PROMPT * DateUtils.DAY_IN_MILLIS)) {
                showRateDialog(context, editor);
            }
        }

        editor.commit();
    }

    public static void showRateDialog(final Context context, final SharedPreferences.Editor editor){
        UpgradeHelper.showUpgradeScreen(context, new UpgradeHelper.OnDialogAction() {
            @Override
            public void onPositiveClick() {
                if (editor != null) {
                    editor.clear().commit();
                    // Set reference day to rate an upgrade
                    editor.putLong(PREFS_DATE_LAUNCHED, System.currentTimeMillis()).commit();
                }
            }
            @Override
            public void onCancelClick() {
                if (editor != null) {
                    editor.clear().commit();
                    // Set reference day to rate an upgrade
                    editor.putLong(PREFS_DATE_LAUNCHED, System.currentTimeMillis()).commit();
                }
            }
        });
    }
}
