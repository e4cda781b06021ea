// Stand-in for androidx.media3 (common.util.Util): the running SDK level.
package androidx.media3.common.util;

import android.os.Build;

public final class Util {

    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {
    }
}
