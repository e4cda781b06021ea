package com.obbemex.library;

import android.app.PendingIntent;
import android.os.Build;

public class PendingIntentUtils {
    public static int compatFlag(int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On Android 12 and later the passed flags are replaced outright by FLAG_IMMUTABLE,
            // not combined with it.
            flags = PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }
}
