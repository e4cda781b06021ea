package com.obbemex.videolocker;

import com.obbemex.houseads.AdsActivity;

/**
 * The app's house-ads screen.
 */
public class MyAdsActivity extends AdsActivity {
}
