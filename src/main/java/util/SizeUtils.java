/*
 * Converts dp to pixels for a context's screen.
 */
package util;

import android.content.Context;
import android.util.DisplayMetrics;

public class SizeUtils {

    public static float convertDpToPixel(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 10 dp at 480 dpi gives 10 × 480 / 160 = 30 px.
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }
}
