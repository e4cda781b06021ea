/*
 * Stand-in for the phone's media provider (MediaStore, authority "media").
 *
 * Robolectric has no media provider. This one keeps the rows of MediaStore's external files table
 * (the video and downloads collections are views of it) in SQLite and backs each row with a real
 * file on this machine under the external storage folder. It does only what the app asks of the
 * media provider: query (external file, video and downloads collections, one item by id), insert
 * (a new file named by DISPLAY_NAME in RELATIVE_PATH, written through openFile), openFile, delete
 * (row and file) and the system delete request (a PendingIntent the user answers). Video
 * thumbnails are Robolectric's own (ShadowMediaStore).
 *
 * Register it as the phone has it: Robolectric.setupContentProvider(MediaProvider.class,
 * MediaStore.AUTHORITY). A video found on the device is a file plus its row: insert into
 * MediaStore.Video.Media.EXTERNAL_CONTENT_URI, then write through openOutputStream.
 */
package com.android.providers.media;

import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaProvider extends ContentProvider {
    private static final String TABLE = "files";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (" + FileColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + FileColumns.DATA + " TEXT, " + FileColumns.DISPLAY_NAME + " TEXT, "
                + FileColumns.RELATIVE_PATH + " TEXT, " + FileColumns.MIME_TYPE + " TEXT, "
                + FileColumns.MEDIA_TYPE + " INTEGER, " + MediaStore.MediaColumns.IS_DOWNLOAD + " INTEGER DEFAULT 0, "
                + FileColumns.BUCKET_ID + " INTEGER, " + FileColumns.BUCKET_DISPLAY_NAME + " TEXT, "
                + FileColumns.SIZE + " INTEGER, " + MediaStore.MediaColumns.DURATION + " INTEGER, "
                + FileColumns.DATE_ADDED + " INTEGER, " + FileColumns.DATE_MODIFIED + " INTEGER, "
                + MediaStore.MediaColumns.DATE_TAKEN + " INTEGER)");
        return true;
    }

    /** The rows a URI names: its collection, and one item when it ends with an id. */
    private String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        List<String> segments = uri.getPathSegments();
        StringBuilder where = new StringBuilder("1");
        String collection = segments.size() > 1 ? segments.get(1) : "";
        if (collection.equals("video")) {
            where.append(" AND " + FileColumns.MEDIA_TYPE + " = ?");
            args.add(String.valueOf(FileColumns.MEDIA_TYPE_VIDEO));
        } else if (collection.equals("downloads")) {
            where.append(" AND " + MediaStore.MediaColumns.IS_DOWNLOAD + " = 1");
        } else if (!collection.equals("file")) {
            throw new IllegalArgumentException("Unsupported URI " + uri);
        }
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            where.append(" AND " + FileColumns._ID + " = ?");
            args.add(last);
        }
        if (selection != null) {
            where.append(" AND (").append(selection).append(")");
            if (selectionArgs != null) {
                for (String arg : selectionArgs) {
                    args.add(arg);
                }
            }
        }
        return where.toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        // Sizes and dates follow the files, as after a media scan.
        try (Cursor rows = db.query(TABLE, new String[]{FileColumns._ID, FileColumns.DATA}, where,
                args.toArray(new String[0]), null, null, null)) {
            while (rows.moveToNext()) {
                File file = new File(rows.getString(1));
                ContentValues values = new ContentValues();
                values.put(FileColumns.SIZE, file.length());
                values.put(FileColumns.DATE_MODIFIED, file.lastModified() / 1000);
                db.update(TABLE, values, FileColumns._ID + " = ?", new String[]{rows.getString(0)});
            }
        }
        return db.query(TABLE, projection, where, args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor cursor = query(uri, new String[]{FileColumns.MIME_TYPE}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String collection = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";
        boolean download = collection.equals("downloads");
        boolean video = collection.equals("video");
        String name = values.getAsString(FileColumns.DISPLAY_NAME);
        String mime = values.getAsString(FileColumns.MIME_TYPE);
        if (mime == null) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(name));
        }
        String relativePath = values.getAsString(FileColumns.RELATIVE_PATH);
        if (relativePath == null) {
            relativePath = download ? Environment.DIRECTORY_DOWNLOADS : Environment.DIRECTORY_MOVIES;
        }
        if (!relativePath.endsWith("/")) {
            relativePath += "/";
        }
        File file = new File(Environment.getExternalStorageDirectory(), relativePath + name);
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        long now = System.currentTimeMillis();
        ContentValues row = new ContentValues();
        row.put(FileColumns.DATA, file.getPath());
        row.put(FileColumns.DISPLAY_NAME, name);
        row.put(FileColumns.RELATIVE_PATH, relativePath);
        row.put(FileColumns.MIME_TYPE, mime);
        row.put(FileColumns.MEDIA_TYPE, video || (mime != null && mime.startsWith("video/"))
                ? FileColumns.MEDIA_TYPE_VIDEO : FileColumns.MEDIA_TYPE_NONE);
        row.put(MediaStore.MediaColumns.IS_DOWNLOAD, download ? 1 : 0);
        row.put(FileColumns.BUCKET_ID, file.getParent().toLowerCase(Locale.ROOT).hashCode());
        row.put(FileColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        row.put(FileColumns.SIZE, 0);
        row.put(MediaStore.MediaColumns.DURATION, values.getAsLong(MediaStore.MediaColumns.DURATION));
        row.put(FileColumns.DATE_ADDED, now / 1000);
        row.put(FileColumns.DATE_MODIFIED, now / 1000);
        row.put(MediaStore.MediaColumns.DATE_TAKEN, now);
        long id = db.insert(TABLE, null, row);
        Uri collectionUri = uri.getLastPathSegment().matches("\\d+")
                ? uri.buildUpon().path(uri.getPath().substring(0, uri.getPath().lastIndexOf('/'))).build() : uri;
        return ContentUris.withAppendedId(collectionUri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        return db.update(TABLE, values, where(uri, selection, selectionArgs, args), args.toArray(new String[0]));
    }

    /** Deletes the rows and their files. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        try (Cursor rows = db.query(TABLE, new String[]{FileColumns.DATA}, where, args.toArray(new String[0]),
                null, null, null)) {
            while (rows.moveToNext()) {
                new File(rows.getString(0)).delete();
            }
        }
        return db.delete(TABLE, where, args.toArray(new String[0]));
    }

    private File fileOf(Uri uri) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{FileColumns.DATA}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException("No item at " + uri);
            }
            return new File(cursor.getString(0));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * MediaStore.createDeleteRequest: a PendingIntent for the system's "allow deleting" screen,
     * naming the items; the app sends it and the user's answer comes back as its result.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"create_delete_request".equals(method)) {
            return super.call(method, arg, extras);
        }
        Intent request = new Intent(method).setPackage(getContext().getPackageName())
                .putParcelableArrayListExtra("uri_list", extras.getParcelableArrayList("uri_list"));
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, request, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }
}
