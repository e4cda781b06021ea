/*
 * Tracks interstitial progress as one of three int modes: idle, preparation and interstitial.
 * Callers switch modes with prepare, interstitial and idle, none of which checks the current mode.
 * The mode is kept across activity recreation under a single bundle key.
 */
package com.obbemex.videolocker;

import android.os.Bundle;

public class AppInterstitialState {

    public static final String EXTRA_MODE = "Interstitial_Mode";
    private int mMode;

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARATION = 2;
    public static final int STATE_INTERSTITIAL = 3;

    public AppInterstitialState() {
        mMode = STATE_IDLE;
    }

    public int getMode() {
        return mMode;
    }

    public void idle() {
        mMode = STATE_IDLE;
    }

    public void interstitial() {
        mMode = STATE_INTERSTITIAL;
    }

    public boolean isIdle() {
        return mMode == STATE_IDLE;
    }

    public boolean isInterstitial() {
        return mMode == STATE_INTERSTITIAL;
    }

    public boolean isPrepared() {
        return mMode == STATE_PREPARATION;
    }


    /**
     * A null bundle, as on first creation, keeps the current mode. A bundle without the key falls
     * back to STATE_IDLE.
     */
    public void onRestore(Bundle bundle) {

        if (bundle != null) {
            mMode = bundle.getInt(EXTRA_MODE, STATE_IDLE);
        }
    }

    /**
     * Pairs with onRestore and must use the same key, EXTRA_MODE.
     */
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putInt(EXTRA_MODE, mMode);
    }

    public void prepare() {
        mMode = STATE_PREPARATION;
    }
}
