/*
 * Queries a content Uri and reads the display name and size of its first row into a FileInfo, or
 * returns null when there is no cursor or no row.
 */
package mediainfo;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileInfoUtils {


    public static FileInfo getFileInfo(final ContentResolver resolver,
                                       final Uri uri) {

        // The null projection asks for all columns, and the finally block closes the cursor on
        // every return path.
        final Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {

        int displayNameIndex = cursor
                .getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
        int sizeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);

        if (cursor.moveToFirst()) {
            String name = cursor.getString(displayNameIndex);
            long size = cursor.getLong(sizeIndex);

            return new FileInfo(name, size);
        }
        return null;
        } finally {
            cursor.close();
        }
    }
}
