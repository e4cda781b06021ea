/*
 * Static helpers that write into and read from shared storage through MediaStore. Each insert
 * first obtains a row URI from MediaStoreBuilder in the Downloads or Images collection, then opens
 * an output stream on it and writes copied bytes or a compressed bitmap; a failure deletes that
 * row and returns false instead of throwing. queryMedia reads the Downloads collection back as
 * FileUri objects, newest first. The File-based insertDocument only opens and closes the input
 * stream around the stream-based overload.
 */
package storage.scopedstorage;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import storage.FolderSettings;
import storage.scopedstorage.mediastore.MediaStoreBuilder;
import storage.scopedstorage.utils.BitmapUtils;
import storage.scopedstorage.utils.FileUtils;
import storage.scopedstorage.utils.PathUtils;

public class MediaStoreFileManager {

    private static final String TAG = "MediaStoreFileManager";

    /**
     * MediaStore.Downloads exists only from API 29, hence the annotation; callers check the SDK
     * level first, as FileManager does.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static Uri getDocumentURI(ContentResolver resolver, String relativePath, String mimeType, String displayName) {
        return MediaStoreBuilder.get(resolver)
                .setDisplayName(displayName)
                .setRelativePath(relativePath)
                .setInsertUri(MediaStore.Downloads.EXTERNAL_CONTENT_URI)
                .setMime(mimeType)
                .build();
    }

    public static Uri getPhotoURI(ContentResolver resolver, String relativePath, String mimeType, String displayName) {
        return MediaStoreBuilder.get(resolver)
                .setDisplayName(displayName)
                .setRelativePath(relativePath)
                .setInsertUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                .setMime(mimeType)
                .build();
    }

    /**
     * The try-with-resources closes the file stream after the stream overload returns; a missing
     * file or a read failure is printed and reported as false.
     */
    public static boolean insertDocument(ContentResolver resolver, String relativePath, String mimeType, String displayName, File file) {
        try (InputStream stream = new FileInputStream(file)) {
            return insertDocument(resolver, relativePath, mimeType, displayName, stream);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static boolean insertPhoto(ContentResolver resolver, String relativePath, String mimeType, String displayName, Bitmap bitmap) {
        Uri fileUri = getPhotoURI(resolver, relativePath, mimeType, displayName);


        boolean saved;

        // The output stream is closed by try-with-resources before the catch runs, so the row is
        // deleted only after its stream is released.
        try (OutputStream os = resolver.openOutputStream(fileUri)) {
            if (os == null) {
                throw new IOException("Failed to open output stream.");
            }

            // A null bitmap is treated like a failed compress. Quality 100 asks for the highest
            // quality; lossless formats such as PNG ignore it.
            if (bitmap == null || !bitmap.compress(BitmapUtils.getCompressFormat(mimeType), 100, os)) {
                throw new IOException("Failed to save bitmap.");
            }
            saved = true;
        } catch (IOException e) {
            e.printStackTrace();
            saved = false;

            if (fileUri != null) {
                // Don't leave an orphan entry in the MediaStore
                resolver.delete(fileUri, null, null);
            }
        }

        return saved;
    }


    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static List<FileUri> queryMedia(ContentResolver resolver) {

        List<FileUri> medias = new ArrayList<>();

        Uri queryUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;


        // DATE_MODIFIED is listed but never read in the loop; ordering comes from the sortOrder
        // clause below.
        final String[] projection = new String[]{

                //Metadata:
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.RELATIVE_PATH,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_MODIFIED
        };

        // The logged path is informational only: the query passes no selection, so the cursor is
        // not limited to that folder and covers every Downloads row the resolver returns.
        Log.d(TAG, "queryMedia: " + PathUtils.get(Environment.DIRECTORY_DOWNLOADS, FolderSettings.PATH_MAIN_FOLDER, FolderSettings.PATH_BACKUP_FOLDER + "/"));


        //sort;
        final String sortOrder = MediaStore.MediaColumns.DATE_MODIFIED + " DESC";
        // DATE_MODIFIED DESC puts the newest entries first, and the try-with-resources closes the
        // cursor after the loop.
        try (Cursor cursor = resolver.query(
                queryUri,
                projection,
                null,
                null,
                sortOrder
        )) {
            // Cache column indices.
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
            int nameColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);
            int mimeColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE);


            // latitudeColumn holds the RELATIVE_PATH index and is read into relativePath below.
            int latitudeColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH);


            //loop
            while (cursor.moveToNext()) {
                // Get values of columns for a given file.
                long id = cursor.getLong(idColumn);
                // Each row's URI is the Downloads collection URI with its _ID appended, e.g. id 42
                // gives ".../42"; the FileUri keeps it next to the path, MIME type and name read
                // here.
                String relativePath = cursor.getString(latitudeColumn);
                String mimeType = cursor.getString(mimeColumn);
                String name = cursor.getString(nameColumn);


                //pick URI
                Uri contentUri = ContentUris.withAppendedId(queryUri, id);

                // Stores column values and the contentUri in a local object
                // that represents the media file.
                medias.add(new FileUri(mimeType, name, relativePath, contentUri));

                Log.d(TAG, "queryMedia: name: " + name + ", relativePath: " + relativePath);
            }
        }


        return medias;
    }


    /**
     * Insert file into downloads or other folders.
     *
     * @param resolver     context.getContentResolver();
     * @param relativePath Example: "Documents/Invoices"
     * @param mimeType     mime type of the file
     * @param displayName  filename
     * @param stream       input stream
     */
    public static boolean insertDocument(ContentResolver resolver, @NonNull String relativePath, @NonNull String mimeType, @NonNull String displayName, @NonNull InputStream stream) {
        // The MediaStore row is created before writing; a failed copy deletes it so no empty entry
        // stays behind.
        Uri fileUri = getDocumentURI(resolver, relativePath, mimeType, displayName);

        // status stays true unless a catch runs; FileUtils.copy reports nothing back here, so a
        // normal return counts as success.
        boolean status = true;
        try {
            // Try to open an output stream using the new URI.
            OutputStream os = resolver.openOutputStream(fileUri);

            if (os == null)
                throw new IOException("Failed to open output stream.");

            // The input stream stays open for the caller to close; insertDocument(File) does so
            // with try-with-resources.
            FileUtils.copy(stream, os);

        } catch (FileNotFoundException ex) {
            // FileNotFoundException must be caught before its superclass IOException; both
            // branches delete the row created above and print a new IOException naming the failure
            // instead of the original one.
            status = false;
            if (fileUri != null) {
                resolver.delete(fileUri, null, null);
            }
            try {
                throw new IOException("Failed to open output stream");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException ex) {
            status = false;
            if (fileUri != null) {
                resolver.delete(fileUri, null, null);
            }
            try {
                throw new IOException("Failed to insert file");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        return status;
    }


}
