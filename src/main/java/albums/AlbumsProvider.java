/*
 * Lists media-store buckets (folders) as BucketEntry arrays, with getAlbumsPreHoneyComb choosing a
 * query by platform level: a Bundle-grouped query from level 30, an ungrouped video scan at 29,
 * and a GROUP BY carried inside the selection text below that. Each path turns cursor rows into
 * entries and drops repeated bucket ids through BucketEntry's id-only equality; several paths also
 * drop rows with no display name. The constructor fixes the media-type filter and also resets the
 * static base URI shared by every instance, which getAlbums reads, so an instance must exist
 * before that query runs.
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
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import library.Utils2;

public class AlbumsProvider {

    private static final String TAG = "Albums";

    /**
     * Bit flags, so MEDIA_TYPE_ALL is IMAGE | VIDEO (0x02 | 0x04 = 0x06); loadBucketEntries tests
     * them with &, and UNKNOWN is not part of ALL.
     */
    public static final int MEDIA_TYPE_UNKNOWN = 0x01;
    public static final int MEDIA_TYPE_IMAGE = 0x02;
    public static final int MEDIA_TYPE_VIDEO = 0x04;
    public static final int MEDIA_TYPE_ALL = 0x06;

    /**
     * Column order here must match INDEX_BUCKET_ID, INDEX_MEDIA_TYPE and INDEX_BUCKET_NAME,
     * because loadBucketEntries reads columns by position.
     */
    private static final String[] PROJECTION_BUCKET = {
            FileColumns.BUCKET_ID,
            FileColumns.MEDIA_TYPE,
            FileColumns.BUCKET_DISPLAY_NAME};

    /**
     * The DISTINCT prefix rides in the first column text, so the generated statement begins SELECT
     * DISTINCT bucket_id, bucket_display_name.
     */
    private static final String[] PROJECTION_BUCKET_IMAGES = {
            "DISTINCT " + FileColumns.BUCKET_ID,
            FileColumns.BUCKET_DISPLAY_NAME};

    private static final String[] PROJECTION_BUCKET_VIDEOS = {
            "DISTINCT " + FileColumns.BUCKET_ID,
            FileColumns.BUCKET_DISPLAY_NAME};

    /**
     * An aggregate sort only works on grouped rows: it orders each bucket group by its newest
     * datetaken value, newest first.
     */
    private static final String BUCKET_ORDER_BY = "MAX(datetaken) DESC";
    /**
     * Relies on the resolver wrapping the selection in parentheses: the text then reads WHERE (1)
     * GROUP BY 1,(2), so every row passes and rows group by the first and second projected
     * columns.
     */
    private static final String BUCKET_GROUP_BY =
            "1) GROUP BY 1,(2";
    /**
     * Static and reassigned by every constructor call, so all instances share the last value;
     * getAlbums queries it.
     */
    private static Uri mBaseUri;

    private static final int INDEX_BUCKET_ID = 0;
    private static final int INDEX_MEDIA_TYPE = 1;
    private static final int INDEX_BUCKET_NAME = 2;

    /**
     * Holds one of the MEDIA_TYPE_ flags from the constructor argument; only loadBucketEntries
     * consults it.
     */
    private int mType;



    /**
     * Equality and hash use only bucketId, so two rows for one bucket with different names count
     * as duplicates; the contains checks and id-keyed maps below keep the first row seen.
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
            // Returns the display name, so the entry shows as its name wherever it is turned into
            // text.
            return bucketName;
        }
    }

    public AlbumsProvider(String type) {
        mType = getTypeFromPath(type);
        mBaseUri = Uri.parse("content://media/external/file");
    }

    /**
     * Maps "all", "image" or "video" to a flag; any other string throws IllegalArgumentException
     * carrying that string, and null throws NullPointerException at path.toString().
     */
    private static int getTypeFromPath(String path) {
        if("all".equals(path)) return AlbumsProvider.MEDIA_TYPE_ALL;
        if("image".equals(path)) return AlbumsProvider.MEDIA_TYPE_IMAGE;
        if("video".equals(path)) return AlbumsProvider.MEDIA_TYPE_VIDEO;
        throw new IllegalArgumentException(path.toString());
    }

    /**
     * Turns mType into a mask over the provider's media_type values, where bit n set keeps rows of
     * type n. With image = 1 and video = 3, MEDIA_TYPE_ALL gives (1<<1)|(1<<3) = 10, so a type 3
     * row passes (8 & 10 != 0) and a type 2 row does not.
     */
    private BucketEntry[] loadBucketEntries(Cursor cursor) {
        ArrayList<BucketEntry> buffer = new ArrayList<BucketEntry>();
        int typeBits = 0;
        if ((mType & AlbumsProvider.MEDIA_TYPE_IMAGE) != 0)
            typeBits |= (1 << FileColumns.MEDIA_TYPE_IMAGE);
        if ((mType & AlbumsProvider.MEDIA_TYPE_VIDEO) != 0)
            typeBits |= (1 << FileColumns.MEDIA_TYPE_VIDEO);
        // The finally block closes the cursor even if reading a row throws, so callers must not
        // touch the cursor afterwards.
        try {
            while (cursor.moveToNext()) {
                if ((typeBits & (1 << cursor.getInt(INDEX_MEDIA_TYPE))) != 0) {
                    BucketEntry entry = new BucketEntry(
                            cursor.getInt(INDEX_BUCKET_ID),
                            cursor.getString(INDEX_BUCKET_NAME));
                    // contains is a linear scan, so this dedupe grows with the square of the
                    // bucket count; the first row for an id keeps its name and its place in the
                    // sort order.
                    if (!buffer.contains(entry)) {
                        buffer.add(entry);
                    }
                }
            }
        } finally {
            cursor.close();
        }
        return buffer.toArray(new BucketEntry[buffer.size()]);
    }

    /**
     * Reads columns by name rather than fixed index because the two-column projections used with
     * it have no media_type column; rows whose display name is null are skipped, though the entry
     * is built first.
     */
    private BucketEntry[] loadBucketEntriesPreHoneyComb(Cursor cursor) {
        ArrayList<BucketEntry> buffer = new ArrayList<BucketEntry>();
        try {
            while (cursor.moveToNext()) {
                BucketEntry entry = new BucketEntry(
                        cursor.getInt(cursor.getColumnIndex(FileColumns.BUCKET_ID)),
                        cursor.getString(cursor.getColumnIndex(FileColumns.BUCKET_DISPLAY_NAME)));
                if (!buffer.contains(entry)
                        && !cursor.isNull(cursor.getColumnIndex(FileColumns.BUCKET_DISPLAY_NAME))) {
                    buffer.add(entry);
                } 
            }
        } finally {
            cursor.close();
        }
         BucketEntry bucketEntries[] = new BucketEntry[buffer.size()];
         return buffer.toArray(bucketEntries);
    }

    /**
     * Same as loadBucketEntriesPreHoneyComb except that rows with a null display name are kept.
     */
    private BucketEntry[] loadVideoBucketEntriesPreHoneyComb(Cursor cursor) {
        ArrayList<BucketEntry> buffer = new ArrayList<BucketEntry>();
        try {
            while (cursor.moveToNext()) {
                BucketEntry entry = new BucketEntry(
                        cursor.getInt(cursor.getColumnIndex(FileColumns.BUCKET_ID)),
                        cursor.getString(cursor.getColumnIndex(FileColumns.BUCKET_DISPLAY_NAME)));
                if (!buffer.contains(entry)) {
                    buffer.add(entry);
                }
            }
        } finally {
            cursor.close();
        }
         BucketEntry bucketEntries[] = new BucketEntry[buffer.size()];
         return buffer.toArray(bucketEntries);
    }


    /**
     * The injected grouping is by bucket id and media type, so one bucket can yield one row per
     * type; loadBucketEntries filters by mType and collapses those to one entry per bucket, newest
     * first. A null cursor logs a warning and returns an empty array.
     */
    public BucketEntry[] getAlbums(Context context) {
            Uri uri = AlbumsProvider.mBaseUri;
            Cursor cursor = context.getContentResolver().query(
                    uri, PROJECTION_BUCKET, BUCKET_GROUP_BY, null, BUCKET_ORDER_BY);
            if (cursor == null) {
                Log.w(TAG, "cannot open local database: " + uri);
                return new BucketEntry[0];
            }
            return loadBucketEntries(cursor);

    }



    /**
     * Queries every video row with no selection, grouping or sort, so it walks one row per video
     * and keeps the first name seen for each bucket id, skipping null names. A null or empty
     * cursor yields an empty array.
     */
    public BucketEntry[] getAlbumsAndroidQ(Context context) {
        HashMap<Integer,String> folderIDs=new HashMap<Integer,String>();
        Uri mediaURI= MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] PROJECTION_BUCKET = {
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.BUCKET_ID
        };

        List<BucketEntry>bucketEntries=new ArrayList<BucketEntry>();
        HashMap<Integer,String> folderIdsMap=new HashMap<>();
        try (Cursor cursor = context.getContentResolver().query(
                mediaURI,
                PROJECTION_BUCKET,
                null,
                null,
                null)) {
            // moveToFirst returns false on an empty cursor, so the do-while body never runs on
            // zero rows; try-with-resources accepts a null cursor and closes only a real one.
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
     * Grouping by bucket id goes through query-argument Bundle keys instead of selection text; the
     * Bundle form of query needs API 26, hence the annotation. The loop still drops repeated ids
     * and null names.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public BucketEntry[] getAlbumsAndroidR(Context context) {
        Uri mediaURI= MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] PROJECTION_BUCKET = {
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.BUCKET_ID
        };

        Bundle queryArgs = new Bundle();
        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_GROUP_BY,
                MediaStore.MediaColumns.BUCKET_ID);
        queryArgs.putString(ContentResolver.QUERY_ARG_GROUP_COLUMNS,
                MediaStore.MediaColumns.BUCKET_ID);


        List<BucketEntry>bucketEntries=new ArrayList<BucketEntry>();
        HashMap<Integer,String> folderIdsMap=new HashMap<>();
        try (Cursor cursor = context.getContentResolver().query(
                mediaURI,
                PROJECTION_BUCKET,
                queryArgs,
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
        return bucketEntries.toArray(buckets);
    }

    /**
     * Level 30 and up uses the Bundle-grouped query, level 29 the ungrouped scan, and anything
     * lower the selection-carried GROUP BY. Each branch queries the video collection whatever
     * mType holds.
     */
    public BucketEntry[] getAlbumsPreHoneyComb(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 30) {
            return getAlbumsAndroidR(context);
        }else if (android.os.Build.VERSION.SDK_INT >= 29) {
            return getAlbumsAndroidQ(context);
        }
        else {
            return getAlbumsPreQ(context);
        }
    }

    /**
     * Queries video rows with the DISTINCT two-column projection, grouped by bucket id and name
     * and sorted newest bucket first; loadBucketEntriesPreHoneyComb then drops null names and
     * repeated ids. A null cursor gives an empty array.
     */
    public BucketEntry[] getAlbumsPreQ(Context context) {
        Uri uri = mBaseUri;
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION_BUCKET_IMAGES,
                BUCKET_GROUP_BY, null, BUCKET_ORDER_BY);
        if (cursor == null) {
            Log.w(TAG, "cannot open local database: " + uri);
            return new BucketEntry[0];
        }
            return loadBucketEntriesPreHoneyComb(cursor);
    }


    /**
     * An inner, non-static class, so creating one needs an enclosing AlbumsProvider instance, as
     * inside getVideoAlbumsPreHoneyComb.
     */
    public class EmptyAlbumException extends Exception {

        private static final long serialVersionUID = 1L;

        public EmptyAlbumException(String msg) {
            super(msg);
        }
    }

    /**
     * Unlike getAlbumsPreQ, a null cursor raises EmptyAlbumException instead of returning an empty
     * array; a cursor with no rows still returns an empty array.
     */
    public BucketEntry[] getVideoAlbumsPreHoneyComb(Context context)
            throws EmptyAlbumException {
        Uri uri = mBaseUri;
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION_BUCKET_VIDEOS,
                BUCKET_GROUP_BY, null, BUCKET_ORDER_BY);
        if (cursor == null) {
            Log.w(TAG, "cannot open local database: " + uri);
            throw new EmptyAlbumException("cannot open local database");
        } else {
            return loadVideoBucketEntriesPreHoneyComb(cursor);
        }
    }


}
