/*
 * Writes a directory as a zip archive through MediaStore into a VideoLocker folder under
 * Downloads, and restores such archives into a local directory; both operations need API 29.
 * backup names the archive after the current timestamp plus .plb, creates the document and streams
 * the zip into it through ZipUtils. If zipping fails, backup deletes the document again. unzip
 * accepts only non-directory documents whose names end in .plb and hands their content to
 * ZipUtils.
 */
package zip;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

import storage.scopedstorage.MediaStoreFileManager;
import storage.scopedstorage.saf.document.DocumentFileWrapper;
import storage.scopedstorage.utils.PathUtils;

public class Backup {

    private static String FOLDER_NAME = "VideoLocker";

    public static String MIME_TYPE = "application/octet-stream";
    public static String BACKUP_EXTENSION = ".plb";

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static String backup(ContentResolver cr, File sourceFile, ZipUtils.Callback callback) throws Exception {
        ZipUtils zipUtils = new ZipUtils();
        // The name is fourteen timestamp digits plus .plb, so two backups started within the same
        // second ask for the same name.
        String backupFileName = DateUtils.getCurrentDate() + BACKUP_EXTENSION;
        Uri uri = MediaStoreFileManager.getDocumentURI(cr, getBackupFolderPath(),
                MIME_TYPE, backupFileName);
        try {
            OutputStream out = cr.openOutputStream(uri);
            // zipDirectory closes out when it finishes and reports failure as false instead of
            // throwing. The partial document is then deleted so that no broken archive stays
            // behind.
            if (!zipUtils.zipDirectory(sourceFile, out, callback)) {
                cr.delete(uri, null, null);
                throw new Exception("Zip process failed");
            }
            return backupFileName;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            cr.delete(uri, null, null);
            throw new Exception("Zip process failed");
        }
    }

    public static String getBackupFolderPath() {
        return PathUtils.get(Environment.DIRECTORY_DOWNLOADS, FOLDER_NAME);
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static boolean unzip(ContentResolver cr,
                                DocumentFileWrapper documentFile, String destDirectory) throws Exception {
        ZipUtils zipUtils = new ZipUtils();

        try {
            // Any other document gives false without being read. A FileNotFoundException from
            // opening the input, or one raised inside ZipUtils.unzip, also gives false, while
            // other IOExceptions propagate.
            if (!documentFile.isDirectory() && documentFile.getName().endsWith(BACKUP_EXTENSION)) {
                documentFile.getName();
                InputStream in = cr.openInputStream(documentFile.getUri());
                zipUtils.unzip(in, new File(destDirectory));
                return true;
            }
            return false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

    }
}
