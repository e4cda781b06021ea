/*
 * Exposes this app's premium activation state to other apps as a one-column cursor. The static
 * UriMatcher recognises only settings/lks/activated under the VL authority. query reads the flag
 * from AppContentPreference, which onCreate creates. Any other URI yields an empty cursor that
 * still has the activated column.
 */
package com.obbemex.videolocker.provider;

import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.annotation.Nullable;

public class AppContentProvider extends ContentProviderAdapter implements IAppContentProvider {
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int LKS_ACTIVATION = 1;

    static {
        // Maps the VL authority URI for settings/lks/activated to code 1; every other URI falls to
        // NO_MATCH.
        uriMatcher.addURI(VL_AUTHORITY, BASE_PATH_SETTING + "/" + PATH_LKS_ACTIVATED, LKS_ACTIVATION);
    }

    private AppContentPreference appPrefs;

    @Nullable
    @Override
    public String getType(Uri uri) {

        switch(uriMatcher.match(uri)) {
            case LKS_ACTIVATION:
                return CONTENT_ITEM_TYPE_SETTING;
            default:
                return null;
        }
    }

    @Override
    public boolean onCreate() {
        appPrefs = new AppContentPreference(getContext());
        return false;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor matrixCursor = new MatrixCursor(COLUMNS_ACTIVATION);

        switch(uriMatcher.match(uri)) {
            case LKS_ACTIVATION:
                // Encoded as 1 or 0 in the activated column, which ProviderSettings reads back by
                // comparing it with 1.
                int activation = appPrefs.isPremiumActivated() ? 1 : 0;
                matrixCursor.addRow(new Object[] { activation });
                break;
            default:
                break;
        }

        matrixCursor.setNotificationUri(getContext().getContentResolver(), uri);
        return matrixCursor;
    }
}
