package com.obbemex.videolocker.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/**
 * A read-only ContentProvider base: subclasses answer getType, onCreate and query; inserts,
 * deletes and updates change nothing.
 */
public abstract class ContentProviderAdapter extends ContentProvider {

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
