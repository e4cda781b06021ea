/*
 * Sets up the application process. Before the base context is attached it applies a default
 * language if "PREFS_INITIAL_SETUP" is still false, and on each configuration change it applies
 * the language again. onCreate starts Firebase, the ad SDKs, a VM policy, the database helper, the
 * store manager, the typeface and analytics. The database helper and analytics instance are kept
 * in static fields for other classes, and mLastPause is a shared timestamp that other activities
 * write.
 */
package com.obbemex.videolocker;

import android.content.Context;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.StrictMode;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDex;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obbemex.houseads.AdsApplication;
import com.obbemex.library.store.StoreManager;
import com.norbsoft.typefacehelper.TypefaceCollection;
import com.norbsoft.typefacehelper.TypefaceHelper;

import database.DatabaseHelper;

import library.AdsHelper;
import library.LanguageLibrary;

public class MyApplication extends AdsApplication {

    /**
     * Wall-clock milliseconds written by LockersLauncher when a locker is picked.
     */
    public long mLastPause;

    private static DatabaseHelper DBHelper;

    private static FirebaseAnalytics sFirebaseAnalytics;

    /**
     * Works only after onCreate has run, because DBHelper is null until iniatializeDatabase
     * assigns it.
     */
    public static SQLiteDatabase getWritableDatabase() {
        return DBHelper.getWritableDatabase();
    }

    private void iniatializeDatabase() {
        DBHelper = new DatabaseHelper(this);
    }

    private void initializeTypeface() {
        TypefaceHelper.init(new TypefaceCollection.Builder()
                .set(Typeface.NORMAL, Typeface.createFromAsset(getAssets(), "fonts/century_gothic.ttf"))
                .create());
    }

    private void initializeVMPolicy() {
        // A builder with nothing enabled replaces any existing VM policy with one that has no
        // detections or penalties.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    private void initializeStoreManager() {
        StoreManager.init(Constants.VER, Constants.APP_BUILD);
    }

    private void initializeFirebase() {
        FirebaseApp.initializeApp(this);
    }

    private void initializeAnalytics() {
        sFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public static FirebaseAnalytics getAnalytics() {
        return sFirebaseAnalytics;
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Reads preferences through the context passed in, because the application's own base
        // context is not attached yet.
        boolean hasInit = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("PREFS_INITIAL_SETUP",
                false);
        if (!hasInit)
            LanguageLibrary.setLanguageDefaultHelper(context);
        super.attachBaseContext(context);

        MultiDex.install(context);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LanguageLibrary.setLanguageHelper(this, "3");
    }

    @Override
    public void onCreate() {
        try {
            // Loads the AsyncTask class early on the thread running onCreate; any Throwable is
            // swallowed so startup continues.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }
        super.onCreate();
        initializeFirebase();
        initializeGoogleAds();
        initializeFacebookAds();
        initializeVMPolicy();
        iniatializeDatabase();
        initializeStoreManager();
        initializeTypeface();
        // getAnalytics returns null until this step has run.
        initializeAnalytics();
    }

    private void initializeGoogleAds() {
        MobileAds.initialize(this, initializationStatus -> {
        });
        AdsHelper.addTestDeviceId(getString(R.string.admob_test_device_id));
    }

    private void initializeFacebookAds() {
        AudienceNetworkAds.initialize(this);
    }

}
