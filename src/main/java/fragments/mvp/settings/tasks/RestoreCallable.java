/*
 * Unzips a picked backup file into the albums folder (Common.getRootPath), where the backup was
 * taken from, then gives each restored album folder the app does not know yet its folder and item
 * rows, as StartUpHandler rebuilds them after a reinstall (thumbnails come back with the files).
 * Any failure gives false, so the settings screen shows the failure dialog.
 */
package fragments.mvp.settings.tasks;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.obbemex.videolocker.Common;
import com.obbemex.videolocker.filters.VideoLockerExtensionFilters;

import database.DbAdapter;

import encryption.VideoFileExtension;

import folders.CFolder;
import folders.MediaItem;

import java.io.File;

import java.util.concurrent.Callable;

import library.FileUtils;

import storage.scopedstorage.saf.document.DocumentFileWrapper;

import zip.Backup;

@RequiresApi(api = Build.VERSION_CODES.Q)
public class RestoreCallable implements Callable<Boolean> {
    private final Context context;
    private final DocumentFileWrapper file;

    public RestoreCallable(Context context, DocumentFileWrapper file) {
        this.context = context.getApplicationContext();
        this.file = file;
    }

    @Override
    public Boolean call() {
        try {
            if (!Backup.unzip(context.getContentResolver(), file, Common.getRootPath(context))) {
                return false;
            }
            DbAdapter db = DbAdapter.getSingleInstance();
            File[] folders = FileUtils.listFolder(Common.getRootPath(context));
            for (File folder : folders != null ? folders : new File[0]) {
                if (db.getFolderId(folder.getName()) != -1) {
                    continue;
                }
                long id = db.createFolder(new CFolder(0, folder.getName(), folder.getPath(), false));
                for (File video : folder.listFiles(new VideoLockerExtensionFilters())) {
                    MediaItem item = new MediaItem();
                    item.setFolderId(id);
                    item.setFileName(FileUtils.getFileNameWithoutExt(video.getName()));
                    item.setFileVersion(video.getName().endsWith(VideoFileExtension.VL2.extWithDot())
                            ? VideoFileExtension.VL2.getVersion() : VideoFileExtension.VL.getVersion());
                    db.saveItem(item);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
