/*
 * Packs a directory tree into a zip stream, and extracts zip streams or local zip files into a
 * directory. zipDirectory starts a recursive walk that writes one entry per regular file, named by
 * its path relative to the source root, and reports progress through Callback using a shared
 * AtomicInteger. Both unzip overloads run the same loop over each entry: check the target path
 * with checkInsideDestination, create parent directories, then copy bytes until the entry ends.
 */
package zip;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Only files become entries; directories get no entry of their own, so an empty folder is not
     * stored and returns on extraction only as the parent of some file.
     */
    private void zipSubFolder(ZipOutputStream out, File folder,
                              int basePathLength, AtomicInteger count, Callback callback) throws IOException {

        int BUFFER_SIZE = 2048;
        File[] fileList = folder.listFiles();
        BufferedInputStream origin = null;
        for (File file : fileList) {
            if (file.isDirectory()) {
                zipSubFolder(out, file, basePathLength, count, callback);
            } else {
                // Reports the count before the file is written. Because the counter starts at 1,
                // the first file reports 1, the second 2, and so on.
                callback.onProgress(count.get());
                byte data[] = new byte[BUFFER_SIZE];
                String unmodifiedFilePath = file.getPath();
                // Keeps the leading separator. With source /data/x (length 7), the file
                // /data/x/a/b.mp4 becomes entry /a/b.mp4, which new File(dest, name) in unzip
                // places at dest/a/b.mp4.
                String relativePath = unmodifiedFilePath
                        .substring(basePathLength);
                FileInputStream fi = new FileInputStream(unmodifiedFilePath);
                origin = new BufferedInputStream(fi, BUFFER_SIZE);
                try {
                    ZipEntry entry = new ZipEntry(relativePath);
                    entry.setTime(file.lastModified()); // to keep modification time after unzipping
                    out.putNextEntry(entry);
                    int count2;
                    // Copies in chunks of at most 2048 bytes until read returns -1 at end of file;
                    // the last chunk may be shorter.
                    while ((count2 = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                        out.write(data, 0, count2);
                    }
                } finally {
                    origin.close();
                }
                count.incrementAndGet();
            }
        }
    }

    public boolean zipDirectory(File sourceFile,
                                OutputStream outputStream, Callback callback) {
        // Starts at 1 so that progress values count from one. AtomicInteger gives every level of
        // the recursion one counter shared by reference.
        AtomicInteger globalOutputFiles = new AtomicInteger(1);
        // Closing the ZipOutputStream writes the archive's central directory and also closes the
        // caller's outputStream; the archive is not complete until that close has run.
        try (ZipOutputStream dest = new ZipOutputStream(new BufferedOutputStream(
                outputStream))) {
            zipSubFolder(dest, sourceFile, sourceFile.getPath().length(), globalOutputFiles, callback);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // Rejects entries whose names would resolve outside the destination directory
    private static void checkInsideDestination(File destinationDirectory, File destinationFile, String entryName)
            throws IOException {
        // Canonical paths resolve .. segments and symbolic links before the comparison. Appending
        // the separator stops a sibling such as /dest2 from passing as a child of /dest.
        String destinationRoot = destinationDirectory.getCanonicalPath();
        String destinationPath = destinationFile.getCanonicalPath();
        if (!destinationPath.equals(destinationRoot)
                && !destinationPath.startsWith(destinationRoot + File.separator)) {
            throw new IOException("Entry is outside of the target directory: " + entryName);
        }
    }

    public void unzip(InputStream in, File destinationDirectory)
            throws IOException {
        try (ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(in))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            // getNextEntry positions the stream at that entry's data, so zipIn.read below returns
            // -1 at the end of the current entry, not at the end of the archive.
            while ((entry = zipIn.getNextEntry()) != null) {
                File destinationFile = new File(destinationDirectory, entry.getName());
                checkInsideDestination(destinationDirectory, destinationFile, entry.getName());
                // For a directory entry, the entry itself is the directory to create; for a file
                // entry, it is the file's parent.
                File destinationParent = entry.isDirectory()
                        ? destinationFile
                        : destinationFile.getParentFile();

                // isDirectory is checked first because mkdirs returns false when the directory
                // already exists, and an existing directory is not an error.
                if (!destinationParent.isDirectory() && !destinationParent.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            destinationParent.getAbsolutePath());
                }
                if (entry.isDirectory()) {
                    continue;
                }

                // A file that already exists at the target path is truncated and overwritten.
                try (FileOutputStream outputStream = new FileOutputStream(destinationFile)) {
                    int read;

                    while ((read = zipIn.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, read);
                    }
                }
            }
        }
    }

    /**
     * Runs the same extraction loop as the stream overload, but opens the given local zip file
     * itself.
     */
    public void unzip(File sourceZipFile, File destinationDirectory)
            throws IOException {

        try (ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(sourceZipFile)))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zipIn.getNextEntry()) != null) {
                File destinationFile = new File(destinationDirectory, entry.getName());
                checkInsideDestination(destinationDirectory, destinationFile, entry.getName());
                File destinationParent = entry.isDirectory()
                        ? destinationFile
                        : destinationFile.getParentFile();

                if (!destinationParent.isDirectory() && !destinationParent.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            destinationParent.getAbsolutePath());
                }
                if (entry.isDirectory()) {
                    continue;
                }
                try (FileOutputStream outputStream = new FileOutputStream(destinationFile)) {
                    int read;
                    while ((read = zipIn.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, read);
                    }
                }
            }
        }
    }

    /**
     * Progress listener passed down through zipping. onProgress receives the one-based index of
     * the file about to be written.
     */
    public interface Callback {
        void onProgress(int progress);

        void onProgressSize(long processed);
    }
}
