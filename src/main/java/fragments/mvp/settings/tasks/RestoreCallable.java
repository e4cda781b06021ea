/*
 * Unzips a picked backup file into the albums folder (Common.getRootPath), where the backup was
 * taken from, then StartUpHandler gives each restored album folder the app does not know yet its
 * folder and item rows, as after a reinstall (thumbnails come back with the files).
 * Any failure gives false, so the settings screen shows the failure dialog.
 */
package fragments.mvp.settings.tasks;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.obbemex.videolocker.Common;
import com.obbemex.videolocker.StartUpHandler;

import database.DbAdapter;

import encryption.VideoEncryptionDelegator;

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
            StartUpHandler startUpHandler = new StartUpHandler();
            VideoEncryptionDelegator encryptionDelegator = new VideoEncryptionDelegator(context);
            File[] folders = FileUtils.listFolder(Common.getRootPath(context));
            for (File folder : folders != null ? folders : new File[0]) {
                if (db.getFolderId(folder.getName()) == -1) {
                    startUpHandler.recoverFolder(folder, encryptionDelegator);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
