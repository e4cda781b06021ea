/*
 * Counts regular files under a directory recursively: each file adds one, and each subdirectory
 * adds its own count. Directories themselves are not counted, so an empty tree gives 0.
 */
package zip;

import java.io.File;

public class FileCount {
    private static final String TAG = "FileCount";

    public static int countFiles(File directoryPath) {
        int totalCount = 0;
        totalCount = handleDirectory(directoryPath);
        return totalCount;
    }

    public static int handleDirectory(File directoryPath) {
        int numberOfFiles = 0;
        File[] listAllFiles = directoryPath.listFiles();
        for (File currentFile : listAllFiles) {
            if (currentFile.isDirectory()) {
                numberOfFiles = numberOfFiles + handleDirectory(currentFile);
            } else {
                numberOfFiles = numberOfFiles + 1;
            }
        }
        return numberOfFiles;
    }
}
