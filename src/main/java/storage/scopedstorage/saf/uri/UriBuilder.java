/*
 * Builds a folder Uri by passing the primary external-storage tree Uri string and the folder path
 * to PathUtils.get, then parsing the result.
 */
package storage.scopedstorage.saf.uri;

import android.net.Uri;

import storage.scopedstorage.utils.PathUtils;

public class UriBuilder {
    public static final String ANDROID_FOLDER_AUTHORITY = "content://com.android.externalstorage.documents/tree/primary";
    public static Uri getFolder(String folderPath) {
        return Uri.parse(PathUtils.get(ANDROID_FOLDER_AUTHORITY, folderPath));
    }
}
