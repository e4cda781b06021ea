/*
 * Answers three yes/no questions through the platform managers: whether a package is installed,
 * whether a given Service class is among the running services, and whether a package owns the base
 * activity of a running task. Each query starts from false and turns true only on a positive
 * match. The two-argument overloads pass Integer.MAX_VALUE, so the list the system returns is not
 * capped.
 */
package com.obbemex.ads.utility;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

public class AppsUtils {

    public static boolean isAppInstalled(Context ctx, String packageName) {
        boolean appInstalled = false;
        try {
            PackageManager pm = ctx.getPackageManager();
            // Flags 0 asks for no extra metadata; the call itself is the test, since an unknown
            // package throws NameNotFoundException instead of returning.
            pm.getApplicationInfo(packageName, 0);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        } catch (Exception e) {
            appInstalled = false;
        }
        return appInstalled;
    }

    public static boolean isServiceRunning(Context context, Class<? extends Service> service) {
        return isServiceRunning(context, service, Integer.MAX_VALUE);
    }

    /**
     * maxCheckCount caps how many running services the system returns; a class is matched by
     * runtime class name against each service's class name. Null context or service gives false.
     */
    public static boolean isServiceRunning(Context context, Class<? extends Service> service, int maxCheckCount) {
        boolean serviceIsRunning = false;
        if (context != null && service != null) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningServiceInfo> list = manager.getRunningServices(maxCheckCount);
            for (ActivityManager.RunningServiceInfo info : list) {
                if (service.getName().equals(info.service.getClassName())) {
                    serviceIsRunning = true;
                    break;
                }
            }
        }
        return serviceIsRunning;
    }

    public static boolean isApplicationRunning(Context context, String packageName) {
        return isApplicationRunning(context, packageName, Integer.MAX_VALUE);
    }

    public static boolean isApplicationRunning(Context context, String packageName, int maxCheckCount) {
        boolean serviceIsRunning = false;
        // A null or empty package name skips the lookup and gives false; a match needs a task
        // whose base activity belongs to the package.
        if (!TextUtils.isEmpty(packageName)) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(maxCheckCount);
            for (ActivityManager.RunningTaskInfo info : list) {
                if (packageName.equals(info.baseActivity.getPackageName())) {
                    serviceIsRunning = true;
                    break;
                }
            }
        }
        return serviceIsRunning;
    }
}
