/*
 * Lists media-store buckets for one media kind, chosen once in the constructor and turned into a
 * collection URI and optional selection by getMediaUri and getMediaSelection.
 * getAlbumsPreHoneyComb sends level 30 and up to a query grouped by bucket id through Bundle
 * arguments and lower levels to an ungrouped scan. Both read display name and bucket id, keep the
 * first row for each id and skip null names, relying on BucketEntry equality that rests on the id
 * alone.
 */
package albums;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import library.Utils2;

public class AlbumsProvider2 {

    @SuppressWarnings("unused")
    private static final String TAG = "Albums";

    /**
     * Bit flags with ALL = IMAGE | VIDEO, but here they are compared with == and !=, so mType must
     * hold exactly one of the values getTypeFromPath returns.
     */
    public static final int MEDIA_TYPE_UNKNOWN = 0x01;
    public static final int MEDIA_TYPE_IMAGE = 0x02;
    public static final int MEDIA_TYPE_VIDEO = 0x04;
    public static final int MEDIA_TYPE_ALL = 0x06;

    private static final String[] PROJECTION_BUCKET = {
            FileColumns.BUCKET_ID,
            FileColumns.MEDIA_TYPE,
            FileColumns.BUCKET_DISPLAY_NAME};


    private static final String BUCKET_ORDER_BY = "MAX(datetaken) DESC";
    private static final String BUCKET_GROUP_BY =
            "1) GROUP BY 1,(2";
    private static Uri mBaseUri;

    private static final int INDEX_BUCKET_ID = 0;
    private static final int INDEX_MEDIA_TYPE = 1;
    private static final int INDEX_BUCKET_NAME = 2;

    /**
     * Set once by the constructor; decides the collection and selection every query uses.
     */
    private int mType;



    /**
     * Identity is bucketId alone: entries with equal ids are equal and hash alike whatever their
     * names.
     */
    public static class BucketEntry {
        public int bucketId;
        public String bucketName;

        public BucketEntry(int bucketId, String bucketName) {
            this.bucketId = bucketId;
            this.bucketName = Utils2.ensureNotNull(bucketName);
        }

        @Override
        public boolean equals(Object object) {
            if (!(object instanceof BucketEntry)) return false;
            BucketEntry entry = (BucketEntry) object;
            return  bucketId == entry.bucketId;
        }

        @Override
        public int hashCode() {
            return bucketId;
        }

        @Override
        public String toString() {
            return bucketName;
        }
    }

    public AlbumsProvider2(String type) {
        mType = getTypeFromPath(type);
        mBaseUri = Uri.parse("content://media/external/file");
    }

    /**
     * Any string other than "all", "image" or "video" throws IllegalArgumentException, and null
     * throws NullPointerException at path.toString().
     */
    private static int getTypeFromPath(String path) {
        if("all".equals(path)) return AlbumsProvider2.MEDIA_TYPE_ALL;
        if("image".equals(path)) return AlbumsProvider2.MEDIA_TYPE_IMAGE;
        if("video".equals(path)) return AlbumsProvider2.MEDIA_TYPE_VIDEO;
        throw new IllegalArgumentException(path.toString());
    }

    /**
     * The image and video collections each hold only their own kind; MEDIA_TYPE_ALL falls through
     * to the combined Files collection, which also holds other kinds and so needs
     * getMediaSelection.
     */
    private Uri getMediaUri() {
        if (mType == MEDIA_TYPE_IMAGE) return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if (mType == MEDIA_TYPE_VIDEO) return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        return MediaStore.Files.getContentUri("external");
    }

    /**
     * Returns null for single-kind types, meaning no extra filter. For MEDIA_TYPE_ALL it builds
     * media_type IN (1,3), the image and video values, which leaves out audio and other entries of
     * the Files collection.
     */
    private String getMediaSelection() {
        if (mType != MEDIA_TYPE_ALL) return null;
        return FileColumns.MEDIA_TYPE + " IN (" + FileColumns.MEDIA_TYPE_IMAGE + ","
                + FileColumns.MEDIA_TYPE_VIDEO + ")";
    }


    /**
     * Grouping by bucket id travels in the Bundle keys along with the selection from
     * getMediaSelection, which is null for single-kind types. The Bundle query form needs API 26,
     * hence the annotation, though the dispatcher calls it only from level 30.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public BucketEntry[] getAlbumsAndroidQ(Context context) {
        Uri mediaURI= getMediaUri();
        String[] PROJECTION_BUCKET = {
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.BUCKET_ID
        };

        Bundle queryArgs = new Bundle();
        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_GROUP_BY,
                MediaStore.MediaColumns.BUCKET_ID);
        queryArgs.putString(ContentResolver.QUERY_ARG_GROUP_COLUMNS,
                MediaStore.MediaColumns.BUCKET_ID);
        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, getMediaSelection());


        List<BucketEntry>bucketEntries=new ArrayList<BucketEntry>();
        HashMap<Integer,String> folderIdsMap=new HashMap<>();
        try (Cursor cursor = context.getContentResolver().query(
                mediaURI,
                PROJECTION_BUCKET,
                queryArgs,
                null)) {
            // An empty or null cursor skips the loop and yields an empty array; try-with-resources
            // accepts a null cursor and closes only a real one.
            if (cursor != null && cursor.moveToFirst()) {
                int nameColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
                int bucketIdColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_ID);
                do {
                    String name = cursor.getString(nameColumnIndex);
                    int id = cursor.getInt(bucketIdColumnIndex);
                    if(!folderIdsMap.containsKey(id)&&name!=null){
                        bucketEntries.add(new BucketEntry(id,name));
                        folderIdsMap.put(id,name);
                    }
                } while (cursor.moveToNext());
            }
        }

        BucketEntry buckets[] = new BucketEntry[bucketEntries.size()];
        return bucketEntries.toArray(buckets);
    }

    /**
     * There are only two branches: level 30 and up gets the grouped Bundle query, and every lower
     * level gets the ungrouped scan.
     */
    public BucketEntry[] getAlbumsPreHoneyComb(Context context) {
        if (Build.VERSION.SDK_INT >= 30) {
            return getAlbumsAndroidQ(context);
        }else {
            return getAlbumsPreQ(context);
        }
    }

    /**
     * Passes the selection text directly with no grouping or sort, so bucket order follows the
     * provider's default row order; the first row seen for a bucket sets its name, and rows with a
     * null name are skipped.
     */
    public BucketEntry[] getAlbumsPreQ(Context context) {
        HashMap<Integer,String> folderIDs=new HashMap<Integer,String>();
        Uri mediaURI= getMediaUri();
        String[] PROJECTION_BUCKET = {
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.BUCKET_ID
        };

        List<BucketEntry>bucketEntries=new ArrayList<BucketEntry>();
        HashMap<Integer,String> folderIdsMap=new HashMap<>();
        // With no grouping, one row is returned per media file. Deduplication by id
        // in the loop reduces this to buckets.
        try (Cursor cursor = context.getContentResolver().query(
                mediaURI,
                PROJECTION_BUCKET,
                getMediaSelection(),
                null,
                null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int nameColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
                int bucketIdColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_ID);
                do {
                    String name = cursor.getString(nameColumnIndex);
                    int id = cursor.getInt(bucketIdColumnIndex);
                    if(!folderIdsMap.containsKey(id)&&name!=null){
                        bucketEntries.add(new BucketEntry(id,name));
                        folderIdsMap.put(id,name);
                    }
                } while (cursor.moveToNext());
            }
        }

        BucketEntry buckets[] = new BucketEntry[bucketEntries.size()];
        buckets= bucketEntries.toArray(buckets);
        return buckets;
    }


    public class EmptyAlbumException extends Exception {

        private static final long serialVersionUID = 1L;

        public EmptyAlbumException(String msg) {
            super(msg);
        }
    }


}
