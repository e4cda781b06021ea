/*
 * Routes gestures to a GestureImageView: a double tap resets the image, and a confirmed single tap
 * calls the view's single-tap listener when one is set.
 */
package com.polites.android;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

    private GestureImageView image;

    public DoubleTapListener(GestureImageView image) {
        this.image = image;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        image.reset();
        // Returning true marks the double tap as handled.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Log.d("", "SINGLE TAP CONFIRM");
        if (image.mOnSingleTapListener != null) {
            image.mOnSingleTapListener.onSingleTapListener();
        }
        return super.onSingleTapConfirmed(e);
    }

}
