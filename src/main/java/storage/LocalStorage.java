/*
 * Storage backend that uses the app's private cache directory and its app-specific external files
 * directory; getExternalFilesDir(null) returns null when external storage is not available.
 */
package storage;

import android.content.Context;

import java.io.File;

public class LocalStorage extends BaseStorage {

    private final Context mContext;

    public LocalStorage(Context context) {

        mContext = context;

    }

    @Override
    public File getCachedDir() {

        return mContext.getCacheDir();

    }

    @Override
    public File getFilesDir() {

        return mContext.getExternalFilesDir(null);
    }

}
