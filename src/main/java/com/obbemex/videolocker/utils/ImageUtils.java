/*
 * Turns content URIs into ImageItem objects that each hold an id string and a file path. From API
 * 28 up, each URI's document id is split on a colon, and the part after it is looked up by _ID in
 * the MediaStore external video table to read the DATA column. Below API 28, each URI is queried
 * directly and its DATA and _ID columns are read. A URI whose query yields no row adds nothing, so
 * the result can be shorter than the input. The list entry point and the single-URI entry point
 * branch on the same SDK check.
 */
package com.obbemex.videolocker.utils;

import albums.ImageItem;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;

public class ImageUtils {

    /**
     * Get Image Items
     */
    public static ArrayList<ImageItem> getImageItems(ContentResolver resolver, ArrayList<Uri> imageUris) {
        // API 28 is Build.VERSION_CODES.P, the level the @RequiresApi helpers below declare.
        return Build.VERSION.SDK_INT >= 28 ? getImageItemsAboveApi28(resolver, imageUris) : getImageItemsByUri(resolver, imageUris);
    }

    /**
     * return list of ImageItem
     */
    private static ArrayList<ImageItem> getImageItemsByUri(ContentResolver resolver, ArrayList<Uri> uriList) {
        ArrayList<ImageItem> result = new ArrayList<>();
        for (Uri uri : uriList) {
            // A null projection asks the provider for all of its columns, so both DATA and _ID can
            // be read from the same row.
            Cursor cursor = resolver.query(uri,
                    null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                        // If the row has no _ID column, getColumnIndexOrThrow throws; the
                        // exception is printed and the item is still added with id "-1".
                        String id = "-1";
                        try {
                            id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                        } catch (Exception excep) {
                            excep.printStackTrace();
                        }

                        ImageItem mediaItem = new ImageItem(id, path);
                        result.add(mediaItem);
                    }
                } finally {
                    // Closing in finally also covers a missing DATA column, whose exception then
                    // propagates to the caller after the cursor is released.
                    cursor.close();
                }
            }
        }
        return result;
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    private static ArrayList<ImageItem> getImageItemsAboveApi28(ContentResolver resolver, ArrayList<Uri> uriList) {
        ArrayList<ImageItem> result = new ArrayList<>();
        // getImageRealPath catches its own exceptions and returns null, so failing URIs are
        // dropped one by one; this outer catch would end the loop early but keep the items already
        // collected.
        try {
            for (Uri uri : uriList) {
                ImageItem item = getImageRealPath(resolver, uri);
                if (item != null) {
                    result.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    @Nullable
    private static ImageItem getImageRealPath(ContentResolver resolver, Uri contentUri) {
        Cursor cursor = null;
        try {
            // A document id such as "image:42" yields "42"; an id without a colon, or a URI that
            // is not a document URI, throws and is turned into a null result by the catch below.
            String id = DocumentsContract.getDocumentId(contentUri).split(":")[1];
            String[] column = {MediaStore.Images.Media.DATA};
            String selector = MediaStore.Images.Media._ID + "=?";

            // Only the DATA column is fetched, filtered to the row whose _ID equals the extracted
            // id.
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    column, selector, new String[]{id}, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(column[0]);
                if (cursor.moveToFirst()) {
                    String path = cursor.getString(columnIndex);
                    if (path != null) {
                        return new ImageItem(id, path);
                    }
                }
                // Null covers an empty result and a row whose DATA value is null.
                return null;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns a list of zero or one item, using the same API 28 split as getImageItems.
     */
    public static ArrayList<ImageItem> getSingleImageItem(ContentResolver resolver, Uri imageUris) {
        if (Build.VERSION.SDK_INT >= 28)  {
            ArrayList<ImageItem> result = new ArrayList<>();
            ImageItem item = getImageRealPath(resolver, imageUris);
            if (item != null) {
                result.add(item);
            }
            return result;

        } else {
            return getImageItemsByUri(resolver, imageUris);
        }
    }

    /**
     * Single-URI form of the list version above, with the same "-1" id fallback and cursor
     * closing.
     */
    private static ArrayList<ImageItem> getImageItemsByUri(ContentResolver resolver, Uri uri) {
        ArrayList<ImageItem> result = new ArrayList<>();
        Cursor cursor = resolver.query(uri,
                null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                    String id = "-1";
                    try {
                        id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    } catch (Exception excep) {
                        excep.printStackTrace();
                    }

                    ImageItem mediaItem = new ImageItem(id, path);
                    result.add(mediaItem);
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }
}
