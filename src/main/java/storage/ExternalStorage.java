/*
 * Storage backend whose cache is the app's private cache directory but whose files directory is
 * the root of shared external storage.
 */
package storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class ExternalStorage extends BaseStorage {

    private Context mContext;

    public ExternalStorage(Context context) {

        mContext = context;

    }

    @Override
    public File getCachedDir() {

        return mContext.getCacheDir();

    }

    @Override
    public File getFilesDir() {

        return Environment.getExternalStorageDirectory();

    }

}
