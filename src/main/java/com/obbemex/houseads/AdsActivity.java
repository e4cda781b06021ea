package com.obbemex.houseads;

import androidx.appcompat.app.AppCompatActivity;

/**
 * House-ads "more apps" screen of the houseads library; the app's callers only name it and its
 * extras (SettingsFragment.viewMore, Settings.viewMore, library.utils.AdsUtil), and nothing
 * starts it.
 */
public class AdsActivity extends AppCompatActivity {
    public static final String IS_BANNER = "com.obbemex.houseads.extras.is_banner";
    public static final String APP_TITLE = "com.obbemex.houseads.extras.app_title";
    public static final String APP_REMOVE_ADS = "com.obbemex.houseads.extras.app_remove_ads";
}
