/*
 * Handles Storage Access Framework access through a ContentResolver: it builds picker intents and
 * manages persisted Uri grants. The intent methods only delegate to FileIntent; the caller
 * launches the intent and receives the chosen Uri. Persisting and releasing always cover read and
 * write together, which matches what isPermissionsGranted requires.
 */
package storage.scopedstorage.saf.document;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.List;

import storage.scopedstorage.saf.FileIntent;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class DocumentManager {
    private final ContentResolver resolver;

    public DocumentManager(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * @return intent which will prompt user to select where to save file
     */
    public Intent createFile(@NonNull Uri tree, @NonNull String mimeType, @NonNull String fileName) {
        return FileIntent.createFile(tree, mimeType, fileName);
    }

    /**
     * Compares each persisted grant's Uri string exactly with containerUri; a read-only grant or
     * an empty grant list returns false.
     */
    public boolean isPermissionsGranted(String containerUri) {
        List<UriPermission> permissions = this.resolver
                .getPersistedUriPermissions();

        for (UriPermission permission : permissions) {
            if (permission.getUri().toString().equals(containerUri)
                    && permission.isWritePermission()
                    && permission.isReadPermission()) {
                return true;
            }
        }

        return false;
    }

    public Intent openDir(@NonNull Uri pickerInitialUri) {
        return FileIntent.openDir(pickerInitialUri);
    }

    public Intent openFile(@NonNull Uri uri, @NonNull String mimeType) {
        return FileIntent.openFile(uri, mimeType);
    }

    public void persistPermission(@NonNull Uri uri) {
        // Read and write are requested in one call, so the Uri must carry both grants for later
        // isPermissionsGranted checks to pass.
        this.resolver.takePersistableUriPermission(uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    public void releasePermissions(@NonNull Uri uri) {
        // Releases the same read and write pair that persistPermission takes.
        this.resolver.releasePersistableUriPermission(uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
}
