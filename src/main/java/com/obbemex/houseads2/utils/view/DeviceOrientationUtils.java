/*
 * Helpers that pin an activity's orientation to the display's current rotation and release it
 * again: lockCurrentOrientation turns the rotation into a requested orientation through
 * getRequestedOrientation, and unlockOrientation hands the choice back to the system.
 */
package com.obbemex.houseads2.utils.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Surface;
import android.view.WindowManager;

public class DeviceOrientationUtils {

    public static int getRequestedOrientation(Activity activity) {
        int orientation;
        activity.getRequestedOrientation();
        int rotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getRotation();
        // Maps each display rotation to the ActivityInfo orientation that keeps the screen as it
        // is now.
        switch (rotation) {
            case Surface.ROTATION_0:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; //for portrait only
                break;

            case Surface.ROTATION_180:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;

            case Surface.ROTATION_90:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; //for landscape only
                break;

            // ROTATION_270, and any other value, lands here as reverse landscape.
            default:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
        }

        return orientation;
    }

    public static void lockCurrentOrientation(Activity activity) {
        activity.setRequestedOrientation(getRequestedOrientation(activity));
    }

    public static void unlockOrientation(Activity activity) {
        // UNSPECIFIED lets the system choose the orientation again.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public static int getCurrentOrientation(Activity activity) {
        // Returns a Configuration orientation value, not an ActivityInfo constant, so it cannot be
        // compared with getRequestedOrientation's result.
        return activity.getResources().getConfiguration().orientation;
    }
}
