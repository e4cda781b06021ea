/*
 * Wraps the default shared preferences: an instance gives string and int reads, while two static
 * methods read and set a flag recording that the scoped storage warning was confirmed.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {
    private static final String EXTRA_IS_SS_WARNING_CONFIRM = "IS_SS_WARNING_CONFIRMED";

    private SharedPreferences sp;

    public PreferenceHelper(Context ctx) {
        sp = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public SharedPreferences getSharedPreferences() {
        return sp;
    }

    public static boolean isScopeStorageWarningConfirmed(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(EXTRA_IS_SS_WARNING_CONFIRM, false);
    }

    public static void setScopeStorageWarningConfirmed(Context ctx) {
        // apply writes in the background, and this class only ever sets the flag to true, with no
        // way to clear it.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(EXTRA_IS_SS_WARNING_CONFIRM, true).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public int getStringInInt(String key, String defValue) {
        // The stored text is parsed as an int, so a non-numeric value, or a missing key with a
        // null default, throws NumberFormatException.
        return Integer.valueOf(sp.getString(key, defValue));
    }
}
