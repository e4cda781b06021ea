/*
 * Export variant for the Storage Access Framework. It decrypts each item into a
 * DocumentFileWrapper folder through the ContentResolver and drops the item's database row on
 * success. The result reports successes out of the total, plus the folder's name and the TYPE_SS
 * storage type as extras. Unlike the path-based export, this variant removes no .srt file.
 */
package fragments.mvp.video.tasks;

import android.content.ContentResolver;
import android.os.Build;

import androidx.annotation.RequiresApi;

import database.DbAdapter;

import encryption.VideoEncryptionDelegator;

import folders.MediaItem;

import java.io.File;
import java.util.List;

import storage.scopedstorage.saf.document.DocumentFileWrapper;

import tasks.ProgressCallable;
import tasks.ProgressInfo;

public class ExportVideosScopeStorageCallable extends ProgressCallable<ProgressInfo> {
    private VideoEncryptionDelegator picEnc;
    private DocumentFileWrapper destFolder;
    private File tmpFolder;
    private ContentResolver resolver;
    private final List<MediaItem> imageItems;

    public ExportVideosScopeStorageCallable(DocumentFileWrapper destFolder,
                                           VideoEncryptionDelegator picEnc,
                                           ContentResolver resolver, File tmpFolder,
                                           List<MediaItem> imageItems) {
        super(null);
        this.tmpFolder = tmpFolder;
        this.picEnc = picEnc;
        this.resolver = resolver;        
        this.destFolder = destFolder;
        this.imageItems = imageItems;
    }
    
    /**
     * Callers must run this only on API 30 (Android 11) or later.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    @Override
    public ProgressInfo call() throws Exception {
        // The check runs before any item is processed, so a folder that cannot be written fails
        // the whole task with no rows removed.
        if (!destFolder.canWrite()) {
            throw new Exception("Root Folder doesn't have permission");
        }
        
        int success = 0;
        int done = 0;
        int total = imageItems.size();

        for(MediaItem mediaItem : imageItems) {
            // The row is deleted only after a successful decrypt, so items that fail stay listed.
            boolean isSuccess = picEnc.decryptVideo(resolver, destFolder, mediaItem.getPath());
            if (isSuccess) {
                DbAdapter.getSingleInstance().deleteItem(mediaItem.getId());
                success++;
            }

            // As in the path-based export, progress runs from 0 to total-1.
            publishProgress(done, total);
            done++;
        }

        ProgressInfo info = ProgressInfo.get(success, total);
        // The folder's name takes the place of the path, and TYPE_SS tells the receiver which one
        // it got.
        info.setExtra(ExportVideosCallable.EXTRA_ALBUM_PATH, destFolder.getName());
        info.setExtra(ExportVideosCallable.EXTRA_STORAGE_TYPE, ExportVideosCallable.TYPE_SS);
        return info;
    }
}
