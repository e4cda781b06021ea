/*
 * Returns a MIME type for a File. Directories get the document directory type. Other files get a
 * type from the resolver for content Uris, or from the lowercased extension, and
 * application/octet-stream when nothing is found.
 */
package storage.scopedstorage.utils;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import java.io.File;

public class MimeUtils {
    public static String getMimeType(@NonNull ContentResolver contentResolver, @NonNull File f) {
        if (f.isDirectory()) {
            return DocumentsContract.Document.MIME_TYPE_DIR;
        }
        String mimeType;
        Uri uri = Uri.fromFile(f);
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            mimeType = contentResolver.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        if (mimeType == null) {
            // This covers unknown or missing extensions.
            mimeType = "application/octet-stream";
        }
        return mimeType;
    }

}
