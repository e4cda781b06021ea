/*
 * Zips the albums folder (Common.getRootPath) into a new backup file in Download/VideoLocker,
 * publishing progress as (zipped files, total files). The result carries the backup's file name
 * under SettingsFragment.EXTRA_FILE_PATH.
 */
package fragments.mvp.settings.tasks;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.obbemex.videolocker.Common;

import fragments.mvp.settings.SettingsFragment;

import java.io.File;

import tasks.ProgressCallable;
import tasks.ProgressInfo;

import zip.Backup;
import zip.FileCount;
import zip.ZipUtils;

@RequiresApi(api = Build.VERSION_CODES.Q)
public class BackupCallable extends ProgressCallable<ProgressInfo> {
    private final Context context;

    public BackupCallable(Context context) {
        super(null);
        // Keeps the application context, so a task that outlives the calling screen holds no
        // reference to that screen.
        this.context = context.getApplicationContext();
    }

    @Override
    public ProgressInfo call() throws Exception {
        File source = new File(Common.getRootPath(context));
        // Counted once, before zipping starts, so every progress update reports the same total.
        final int total = FileCount.countFiles(source);
        String fileName = Backup.backup(context.getContentResolver(), source, new ZipUtils.Callback() {
            @Override
            public void onProgress(int progress) {
                // Runs from the zipper's callback and pairs each count with the precomputed total,
                // such as (3, 10).
                publishProgress(progress, total);
            }

            @Override
            public void onProgressSize(long processed) {
            }
        });
        // The final info always reports completion as total of total, such as (10, 10), whatever
        // the last callback sent.
        ProgressInfo info = new ProgressInfo(total, total);
        // The settings screen reads the backup's name back under this key.
        info.setExtra(SettingsFragment.EXTRA_FILE_PATH, fileName);
        return info;
    }
}
