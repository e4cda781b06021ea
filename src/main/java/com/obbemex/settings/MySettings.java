/*
 * Keeps the hide-shortcut flag in its own preferences file through BaseSetting. The flag is
 * written with a synchronous commit and reads as false until first set.
 */
package com.obbemex.settings;

import android.content.Context;

public class MySettings extends BaseSetting implements IMySettings {

    public static final String SHARED_PREFERENCE_NAME = "shared.preferences.settings";
    public static final String EXTRA_HIDE_SHORTCUT = "extras.hide_shortcut";

    public MySettings(Context context) {
        super(context, SHARED_PREFERENCE_NAME);
    }

    @Override
    public void hideShortcut(boolean hide) {
        set(EXTRA_HIDE_SHORTCUT, hide).commit();
    }

    @Override
    public boolean isHideAppShortcut() {
        return get(EXTRA_HIDE_SHORTCUT, false);
    }
}
