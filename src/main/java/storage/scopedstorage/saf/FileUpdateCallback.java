/*
 * Callback that receives a FileOutputStream to write new file content into.
 */
package storage.scopedstorage.saf;

import java.io.FileOutputStream;

public interface FileUpdateCallback {
    void update(FileOutputStream stream);
}
