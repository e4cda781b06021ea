package com.obbemex.videolocker;

import com.obbemex.houseads.AdsActivity;

/**
 * The app's house-ads screen, named by the settings screens' viewMore(), which nothing calls.
 */
public class MyAdsActivity extends AdsActivity {
}
