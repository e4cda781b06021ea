/*
 * Shared constants for the settings content provider contract. They are used both to serve this
 * app's activation flag and to query the same flag from the app at PL_AUTHORITY. Both authorities
 * share the settings base path and the lks/activated item path, so the two query URIs differ only
 * in authority.
 */
package com.obbemex.videolocker.provider;

import android.net.Uri;

public interface IAppContentProvider {
    public final static String PL_AUTHORITY = "com.obbemex.photolocker.contentprovider";
    public final static String BASE_PATH_SETTING = "settings";
    public final static String PATH_LKS_ACTIVATED = "lks/activated";

    public final static String PL_SETTING_URL = "content://" + PL_AUTHORITY + "/" + BASE_PATH_SETTING;
    public static final Uri PL_CONTENT_URI_SETTING = Uri.parse(PL_SETTING_URL);

    public final static String VL_AUTHORITY = "com.obbemex.videolocker.contentprovider";
    public final static String VL_SETTING_URL = "content://" + VL_AUTHORITY + "/" + BASE_PATH_SETTING;
    public static final Uri VL_CONTENT_URI_SETTING = Uri.parse(VL_SETTING_URL);

    public final static String COLUMN_ACTIVATED = "activated";
    /**
     * Returned by getType for the activation item URI.
     */
    public final static String CONTENT_ITEM_TYPE_SETTING = "vnd.android.cursor.item/settings";

    public final static String[] COLUMNS_ACTIVATION = { COLUMN_ACTIVATED };

    public final static Uri QUERY_PL_ACTIVATION_URL = Uri.parse(PL_SETTING_URL + "/" + PATH_LKS_ACTIVATED);
    public final static Uri QUERY_VL_ACTIVATION_URL = Uri.parse(VL_SETTING_URL + "/" + PATH_LKS_ACTIVATED);

}
