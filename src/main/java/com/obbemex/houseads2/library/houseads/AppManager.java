/*
 * Keeps a rotating pointer into the list of promoted apps, storing the current index in private
 * preferences so the rotation continues across restarts. The app list is static and is reloaded by
 * every construction, including each getInstance call.
 */
package com.obbemex.houseads2.library.houseads;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbemex.houseads2.library.houseads.base.BaseLaunchable;
import com.obbemex.houseads2.model.ads.App;

import java.util.List;

public class AppManager {
    public static final String PREF_CURRENT = "current_app_position";

    private final SharedPreferences mSharePrefs;
    private static List<App> appList;
    private static AppManager sAppManager;

    public static AppManager getInstance(Context context) throws Exception {
        sAppManager = new AppManager(context);

        return sAppManager;
    }

    public AppManager(Context context) throws Exception {
        this.mSharePrefs = context.getSharedPreferences("HOUSE_ADS", Context.MODE_PRIVATE);
        appList = BaseLaunchable.loadApps(context);
    }

    public void incrementCurrent() {
        int current = mSharePrefs.getInt(PREF_CURRENT, 0) + 1;
        // Wraps to the start: with three apps, a stored index of 2 becomes 3 here and is reset to
        // 0.
        if (current >= appList.size()) {
            current = 0;
        }
        mSharePrefs.edit().putInt(PREF_CURRENT, current).commit();
    }

    public App getCurrentApp() {
        int current = mSharePrefs.getInt(PREF_CURRENT, 0);
        // Also covers an index stored while the list was longer, falling back to the first app.
        if (current >= appList.size()) {
            current = 0;
        }

        return appList.get(current);
    }

    public static List<App> getAppList() {
        return appList;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (App app : appList) {
            builder.append(app.toString());
        }
        return builder.toString();
    }
}
