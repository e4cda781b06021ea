/*
 * Unzips a picked backup file into the albums folder (Common.getRootPath), where the backup was
 * taken from. Any failure gives false, so the settings screen shows the failure dialog.
 */
package fragments.mvp.settings.tasks;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.obbemex.videolocker.Common;

import java.util.concurrent.Callable;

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
            return Backup.unzip(context.getContentResolver(), file, Common.getRootPath(context));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
