package util;

import android.app.PendingIntent;
import android.os.Build;

public class PendingIntentUtils {
    public static int compatFlag(int flags) {
        // From Android 12 on, only FLAG_IMMUTABLE is used in place of the given flags
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.FLAG_IMMUTABLE;
        }

        return flags;
    }
}
