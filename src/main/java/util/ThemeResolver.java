/*
 * Returns the raw data of a theme attribute, following references; an attribute that does not
 * resolve gives 0.
 */
package util;

import android.content.Context;
import android.util.TypedValue;

public class ThemeResolver {
    public static int getAttributes(Context ctx, int attr) {
        TypedValue tv = new TypedValue();
        ctx.getTheme().resolveAttribute(attr, tv, true);

        return tv.data;
    }
}
