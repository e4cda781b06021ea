/*
 * Checks and requests the read and write external storage permissions, and builds an intent for
 * this app's system settings page. hasPermissions tests both entries of REQUESTED_PERMISSIONS.
 * startPermissionRequest works out which of the two are still missing and asks only for those, so
 * the result reaches the activity under the given request code. goToSettings only builds the
 * intent, and the caller has to start it.
 */
package utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    private static final String TAG = "PermissionUtils";

    private static String[] REQUESTED_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Returns the permissions not yet granted, write before read, or null rather than an empty
     * array when both are already granted.
     */
    private static String[] getRequestedPermissions(Context context) {
        final int status = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (status != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        final int cameraStatus = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (cameraStatus != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            String[] strings = new String[listPermissionsNeeded.size()];
            return listPermissionsNeeded.toArray(strings);
        } else {
            return null;
        }
    }


    /**
     * Targets the system app-details screen for this package through a package: URI, where the
     * user can grant permissions by hand.
     */
    public static Intent goToSettings(Context context) {
        Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        settingsIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return settingsIntent;
    }

    /**
     * A null context skips the loop and yields true. Otherwise the method returns false at the
     * first permission that is not granted.
     */
    public static boolean hasPermissions(Context context) {
        if (context != null) {
            for (String permission : REQUESTED_PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public static void startPermissionRequest(Activity activity, int permissionRequestCode) {
        String[] permissions = getRequestedPermissions(activity);
        // When nothing is missing, the helper returns null and no request is made, so the activity
        // gets no permission result callback for this code.
        if (permissions != null) {
            ActivityCompat.requestPermissions(activity, permissions, permissionRequestCode);
        }
    }

}
