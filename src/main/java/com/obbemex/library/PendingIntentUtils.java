package com.obbemex.library;

import android.app.PendingIntent;
import android.os.Build;

public class PendingIntentUtils {
    public static int compatFlag(int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On Android 12 and later the passed flags are combined with FLAG_IMMUTABLE,
            // which takes the place of any FLAG_MUTABLE.
            flags = (flags & ~PendingIntent.FLAG_MUTABLE) | PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }
}
