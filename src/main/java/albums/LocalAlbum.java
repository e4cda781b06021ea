package albums;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * The videos of one media store bucket (a device folder), newest first.
 */
public class LocalAlbum {
    private static final String[] PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE
    };

    private final Context context;
    private final int bucketId;

    /**
     * The callers pass the media type ("video"), the bucket and its name; the flag is always false
     * and is not read.
     */
    public LocalAlbum(Context context, String type, int bucketId, boolean flag, String bucketName) {
        this.context = context;
        this.bucketId = bucketId;
    }

    /**
     * Never null: an unreachable media store gives an empty list.
     */
    public ArrayList<VideoItem> getVideoItems() {
        ArrayList<VideoItem> items = new ArrayList<>();
        Uri baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(baseUri, PROJECTION,
                MediaStore.Video.Media.BUCKET_ID + " = ?", new String[]{String.valueOf(bucketId)},
                MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                items.add(new VideoItem(id, cursor.getString(1),
                        ContentUris.withAppendedId(baseUri, id), cursor.getLong(2), cursor.getLong(3)));
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}
