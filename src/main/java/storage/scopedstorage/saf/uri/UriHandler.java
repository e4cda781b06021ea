/*
 * Writes to and deletes documents addressed by content Uris through a ContentResolver. An instance
 * keeps one resolver for update and delete, while the static delete takes the resolver as an
 * argument. update opens a file descriptor in the given mode, wraps it in an output stream, hands
 * that stream to a callback and then closes both.
 */
package storage.scopedstorage.saf.uri;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import androidx.annotation.RequiresApi;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import storage.scopedstorage.saf.FileUpdateCallback;

public class UriHandler {

    private final ContentResolver mContentResolver;

    public UriHandler(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static void delete(ContentResolver contentResolver, Uri uri) throws FileNotFoundException {
        DocumentsContract.deleteDocument(contentResolver, uri);
    }

    /**
     * Returns true only when opening, the callback and both closes finish without an IOException.
     * A FileNotFoundException from openFileDescriptor, or any other IOException, is printed and
     * gives false.
     */
    public boolean update(Uri uri, String mode, FileUpdateCallback callback) {
        try {
            ParcelFileDescriptor pfd = mContentResolver.openFileDescriptor(uri, mode);
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
                try {
                    callback.update(fileOutputStream);
                } finally {
                    // The stream is closed before the descriptor that backs it; both are closed
                    // even if the callback throws.
                    fileOutputStream.close();
                }
            } finally {
                pfd.close();
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void delete(Uri uri) throws FileNotFoundException {
        DocumentsContract.deleteDocument(mContentResolver, uri);
    }
}
