package storage.scopedstorage;

import android.net.Uri;

import java.io.File;

/**
 * Export methods return true only when the file was written; sync takes a folder URI from a folder
 * picker.
 */
public interface IFileManager {

    /**
     * Save file in device external storage
     *
     * @param file
     * @return result
     */
    boolean exportFile(File file);


    /**
     * Save file in device external storage
     *
     * @param file
     * @param innerFolder
     * @return result
     */
    boolean exportFile(File file, String innerFolder);


    /**
     * Save file in device external storage
     *
     * @param file
     * @return result
     */
    boolean exportPhoto(File file);


    /**
     * Save file in device external storage
     *
     * @param file
     * @param innerPath
     * @return result
     */
    boolean exportPhoto(File file, String innerPath);

    /**
     * Scan all files in folder
     * <p>
     * <p>
     * - Sync from external storage
     */
    boolean sync(Uri folder);

}
