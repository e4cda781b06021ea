/*
 * Copies bytes between files and streams, and tests whether a document MIME type is a directory.
 * Every copy overload uses copyStreamOrThrow, prints any IOException and returns false, and
 * returns true on success. Each overload closes what it was given: streams it opens from a File
 * are closed by try-with-resources, and streams passed in are closed quietly in finally.
 */
package storage.scopedstorage.utils;

import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

public class FileUtils {
    public static boolean copy(File from, File to) {
        try (InputStream in = new FileInputStream(from);
             OutputStream out = new FileOutputStream(to)) {
            copyStreamOrThrow(in, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static void copyStreamOrThrow(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1, and writes only the count actually
        // read; for example, 2500 bytes go out as 1024, 1024 and 452. Neither stream is closed
        // here.
        final byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Returns true when a document is a directory.
     */
    public static boolean isDirectory(String mimeType) {
        return DocumentsContract.Document.MIME_TYPE_DIR.equals(mimeType);
    }

    public static boolean copy(File from, OutputStream outputStream) {
        try (InputStream in = new FileInputStream(from)) {
            copyStreamOrThrow(in, outputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The caller's stream is closed even when the copy fails, so it cannot be reused after
            // this call.
            IOUtils.closeQuietly(outputStream);
        }
        return true;
    }

    public static boolean copy(InputStream inputStream, File to) {
        try (OutputStream out = new FileOutputStream(to)) {
            copyStreamOrThrow(inputStream, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        return true;
    }

    /**
     * Both streams are closed afterwards, whatever the outcome.
     */
    public static boolean copy(InputStream inputStream, OutputStream outputStream) {
        try {
            copyStreamOrThrow(inputStream, outputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(outputStream);
        }
        return true;
    }
}
