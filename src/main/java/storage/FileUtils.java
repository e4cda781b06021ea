/*
 * File copy helpers. Each overload ends up in the stream version, which copies in 1 KB chunks and
 * closes both streams.
 */
package storage;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

 public static boolean copyFile(String sourcePath, String destPath) {
        File source = new File(sourcePath);
        File dest = new File(destPath);
        return copyFile(source, dest);
    }

    /**
     * Returns false if either file cannot be opened, or the stream overload's false if the copy
     * fails.
     */
    public static boolean copyFile(File source, File dest) {
        try {
            FileInputStream inStream = new FileInputStream(source);
            FileOutputStream outStream;
            try {
                outStream = new FileOutputStream(dest);
            } catch (IOException e) {
                // The input stream is already open, so it is closed here before the error is
                // rethrown and turned into false below.
                inStream.close();
                throw e;
            }

            return copyFile(inStream, outStream);
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * Copy data from a source stream to destFile.
     * Return true if succeed, return false if failed.
     */
    public static boolean copyFile(InputStream inputStream, String destPath) throws IOException {
        // An error opening the destination escapes as IOException; once both streams are open, the
        // overload below closes them.
        return copyFile(inputStream, new FileOutputStream(destPath));
    }

    @NonNull
    public static boolean copyFile(InputStream inputStream, OutputStream out) {

        try {
            byte[] buffer = new byte[1024];
            int read;
            // Stops as soon as read returns 0 or -1; each chunk writes only the bytes actually
            // read.
            while ((read = inputStream.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
        catch (Exception e){
            // Any error while copying gives false; the finally block still closes both streams.
            return false;
        }
        finally {
            try {
                inputStream.close();
                out.close();
            } catch (IOException e) {
                // An error while closing is only printed, and the method still returns true if the
                // copy itself succeeded.
                e.printStackTrace();
            }
        }
        return true;
    }
}
