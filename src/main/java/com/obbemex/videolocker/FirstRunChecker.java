package com.obbemex.videolocker;

import android.content.Context;

import com.obbemex.videolocker.utils.SettingUtils;

/**
 * The first run counts as completed once the initial setup (PIN and recovery email) is done.
 */
public class FirstRunChecker {
    private final SettingUtils mSettingUtils;

    public FirstRunChecker(Context context) {
        mSettingUtils = new SettingUtils(context);
    }

    public boolean isFirstRunCompleted() {
        return mSettingUtils.isInitialSetupDone();
    }
}
