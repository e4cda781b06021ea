package util;

import android.app.PendingIntent;
import android.os.Build;

public class PendingIntentUtils {
    public static int compatFlag(int flags) {
        // From Android 12 on, FLAG_IMMUTABLE is combined with the given flags
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return flags | PendingIntent.FLAG_IMMUTABLE;
        }

        return flags;
    }
}
