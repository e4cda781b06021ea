/*
 * Consumes confirmed single taps by returning true and otherwise keeps the default gesture
 * handling.
 */
package com.polites.android;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SingleTapListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }
}
