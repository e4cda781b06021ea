/*
 * Looks up resource ids by name in the app's own package through Resources.getIdentifier, for
 * strings, arrays, drawables and raw files. Every lookup goes through getResourceIdByName, which
 * throws a plain Exception when no resource matches. getStringResourceByName returns the string's
 * text; the other three return the id.
 */
package com.obbemex.houseads2.utils.content.res;

import android.content.Context;

public class ResourceUtils {
    public static final String DEF_TYPE_STRING = "string";
    public static final String DEF_TYPE_ARRAY = "array";
    public static final String DEF_TYPE_DRAWABLE = "drawable";
    public static final String DEF_TYPE_RAW = "raw";

    public static String getStringResourceByName(Context ctx, String aString) throws Exception {
        return ctx.getString(getResourceIdByName(ctx, aString, DEF_TYPE_STRING));
    }

    public static int getArrayResourceByName(Context ctx, String aString) throws Exception {
        return getResourceIdByName(ctx, aString, DEF_TYPE_ARRAY);
    }

    public static int getDrawableResourceIdByName(Context context, String aString) throws Exception {
        return getResourceIdByName(context, aString, DEF_TYPE_DRAWABLE);
    }

    public static int getRawResourceIdByName(Context context, String aString) throws Exception {
        return getResourceIdByName(context, aString, DEF_TYPE_RAW);
    }

    /**
     * For example ("logo", "drawable") yields the id of R.drawable.logo in ctx's package.
     */
    private static int getResourceIdByName(Context ctx, String aString, String defType) throws Exception {
        String packageName = ctx.getPackageName();
        int resId = ctx.getResources().getIdentifier(aString, defType, packageName);

        // getIdentifier returns 0 when nothing matches, and 0 is never a valid id.
        if (resId == 0) {
            throw new Exception("Resouce not Found Exception" + aString);
        }

        return resId;
    }
}
