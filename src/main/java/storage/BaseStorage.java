/*
 * Abstract source of a cache directory and a files directory.
 */
package storage;

import java.io.File;

public abstract class BaseStorage {

    public abstract File getCachedDir();

    public abstract File getFilesDir();

}
