/*
 * Copies a tree of IDocumentFile entries into a local directory. Folders are recreated under the
 * parent, and each file's content is read through the ContentResolver and written with
 * FileUtils.copy. run starts the recursion at parentFolder and returns false only if an exception
 * escapes. A FileNotFoundException for one file is printed and skipped, so run can still return
 * true.
 */
package storage.scopedstorage.saf;

import android.content.ContentResolver;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import storage.scopedstorage.saf.document.FolderDocumentFile;
import storage.scopedstorage.saf.document.IDocumentFile;
import storage.scopedstorage.saf.document.Sync;
import storage.scopedstorage.utils.FileUtils;

public class FolderSync extends Sync {

    private static final String TAG = "FolderSync";
    private final List<IDocumentFile> files;
    private final File parentFolder;
    private final ContentResolver resolver;

    public FolderSync(ContentResolver resolver, List<IDocumentFile> files, File parentFolder) {
        this.files = files;
        this.resolver = resolver;
        this.parentFolder = parentFolder;
    }

    @Override
    public boolean run() {

        try {
            traverse(parentFolder, files);
            return true;
        } catch (Exception e) {
            Log.d(TAG, "run: " + e.toString());
        }
        return false;
    }

    public void traverse(File rootFolder, List<IDocumentFile> list) {
        for (IDocumentFile file : list) {
            // The cast below depends on isFolder, which is true only for the FolderDocumentFile
            // class.
            if (file.isFolder()) {
                File newFile = new File(rootFolder, file.getName());

                // An existing directory with the same name is reused, and its contents are merged
                // rather than replaced.
                if (!newFile.exists()) {
                    newFile.mkdirs();
                }

                traverse(newFile, ((FolderDocumentFile) file).getUriList());

            } else {
                try {
                    // Each file is written to rootFolder/name, mirroring its place in the tree.
                    FileUtils.copy(resolver.openInputStream(file.getUri()), new File(rootFolder, file.getName()));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
