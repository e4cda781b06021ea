/*
 * Scoped-storage variant of the album export. Each item is decrypted through the content resolver
 * into a document-tree root folder, and items reported as exported lose their database row.
 * Progress and the result count match ExportAlbumCallable. The extras instead carry the root
 * folder's name and the TYPE_SS marker, and no .srt files are removed.
 */
package fragments.mvp.album.tasks;

import android.content.ContentResolver;
import android.os.Build;

import androidx.annotation.RequiresApi;

import database.DbAdapter;

import encryption.VideoEncryptionDelegator;

import folders.CFolder;
import folders.MediaItem;

import java.io.File;
import java.util.ArrayList;

import storage.scopedstorage.saf.document.DocumentFileWrapper;

import tasks.ProgressCallable;
import tasks.ProgressInfo;

public class ExportAlbumScopeStorageCallable extends ProgressCallable<ProgressInfo> {
    private final ArrayList<MediaItem> mediaItems;
    private VideoEncryptionDelegator picEnc;
    private ContentResolver resolver;
    private DocumentFileWrapper rootFolder;
    private File tmpFolder;

    public ExportAlbumScopeStorageCallable(DocumentFileWrapper rootFolder, VideoEncryptionDelegator picEnc, ContentResolver resolver, File tmpFolder, CFolder folder) {
        super(null);
        this.tmpFolder = tmpFolder;
        this.picEnc = picEnc;
        this.resolver = resolver;
        this.rootFolder = rootFolder;
        // Items are read from the database here, when the task is built, not when it runs.
        mediaItems = DbAdapter.getSingleInstance().getItems(folder.getId());
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.R)
    public ProgressInfo call() throws Exception {
        // Checked before any item is touched, so a root without write access fails the whole task
        // with an exception and no database rows are deleted.
        if (!rootFolder.canWrite()) {
            throw new Exception("Root Folder doesn't have permission");
        }

        int itemId = 0;
        int totalItems = mediaItems.size();
        int position = 0;
        for (MediaItem mediaItem : mediaItems) {
            boolean exportIt = picEnc.decryptVideo(resolver, rootFolder, mediaItem.getPath());
            if (exportIt) {
                DbAdapter.getSingleInstance().deleteItem(mediaItem.getId());
                itemId++;
            }
            publishProgress(position,totalItems);
            position++;
        }

        ProgressInfo progressInfo = ProgressInfo.get(itemId,totalItems);
        progressInfo.setExtra(ExportAlbumCallable.EXTRA_ALBUM_PATH,rootFolder.getName());
        progressInfo.setExtra(ExportAlbumCallable.EXTRA_STORAGE_TYPE, ExportAlbumCallable.TYPE_SS);
        return progressInfo;
    }
}
