package com.obbemex.houseads;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The house-ads "more apps" screen, with the extras that say how it shows.
 */
public class AdsActivity extends AppCompatActivity {
    public static final String IS_BANNER = "com.obbemex.houseads.extras.is_banner";
    public static final String APP_TITLE = "com.obbemex.houseads.extras.app_title";
    public static final String APP_REMOVE_ADS = "com.obbemex.houseads.extras.app_remove_ads";
}
