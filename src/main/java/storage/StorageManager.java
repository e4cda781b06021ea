/*
 * Picks LocalStorage or ExternalStorage from a flag and resolves file names against that backend's
 * directories.
 */
package storage;

import android.content.Context;

import java.io.File;

public class StorageManager {

    private Context mContext;
    private BaseStorage mStorage;

    public StorageManager(Context context, boolean isLocalStorage) {

        mContext = context;

        if (isLocalStorage)
            mStorage = new LocalStorage(context);
        else
            mStorage = new ExternalStorage(context);

    }

    public File getCachedFile(String filename) {

        // If the backend gives a null directory, java.io.File treats the name as a plain relative
        // path.
        return new File(getCachedDir(), filename);

    }

    public File getFile(String filename) {

        return new File(getFilesDir(), filename);

    }

    public File getFilesDir() {

        return mStorage.getFilesDir();

    }

    public File getCachedDir() {

        return mStorage.getCachedDir();

    }

}
