/*
 * Shows short toasts from a string resource or plain text, and writes debug log lines.
 */
package library;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class ToastUtils {
    private static final String TAG = "ToastUtils";

    /**
     * Like Toast itself, both overloads must be called on a thread with a Looper, normally the
     * main thread.
     */
    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Debug log only, nothing is shown.
     */
    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
