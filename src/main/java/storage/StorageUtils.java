/*
 * Saves whether the app uses scoped storage in default shared preferences.
 * isScopeStorageInitialized tells "never set" apart from "set to false", which isScopedStorage
 * can't do because it returns false for both.
 */
package storage;

import android.content.Context;
import android.preference.PreferenceManager;

public class StorageUtils {
    public static String SP_IS_SCOPED_STORAGE = "scoped.is_scoped_storage";

    public static boolean isScopeStorageInitialized(Context context) {
        return (PreferenceManager.getDefaultSharedPreferences(context).contains(SP_IS_SCOPED_STORAGE));
    }

    public static boolean isScopedStorage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SP_IS_SCOPED_STORAGE, false);
    }

    public static void setScopedStorage(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SP_IS_SCOPED_STORAGE, value).commit();
    }
}
