package util;

import android.content.ContentResolver;
import android.provider.MediaStore;

/**
 * Helper class for working with the {@link android.provider.MediaStore}.
 */
public class AndroidMediaUtils {

    /**
     * Removes the video entry with the given id from the {@link android.provider.MediaStore}.
     */
    public static int removeVideoEntryFromAndroidDatabase(ContentResolver contentResolver, String videoId) {
        return contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media._ID + " = ?", new String[]{videoId});
    }
}
