/*
 * Gets and keeps access to a user-chosen folder tree through the Storage Access Framework.
 * openDocumentTree reads the folder URI saved in preferences. If access is still granted, makeDoc
 * checks that the tree exists and creates the default subfolders; otherwise it asks for access. A
 * request opens a folder picker with request code 201, and the host Activity must pass its
 * onActivityResult here. On success the URI's permission is persisted, the URI is saved, and
 * makeDoc runs.
 */
package storage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;

import storage.scopedstorage.context.ContextWrapper;
import storage.scopedstorage.saf.document.DocumentFileWrapper;
import storage.scopedstorage.saf.document.DocumentManager;
import storage.scopedstorage.saf.document.DocumentManagerPreferences;
import storage.scopedstorage.saf.uri.UriBuilder;

@RequiresApi(api = Build.VERSION_CODES.R)
public class MyDocumentManager {
   private final ContextWrapper context;
   private DocumentManager dManager;
   private DocumentManagerPreferences sPrefs;
   public static final int REQUEST_PERMISSION_CODE = 201;
   private static final String TAG = "MyDocumentManager";
   private MyDocumentManager.Callback mCallback;

    public interface Callback {
        void onAskPermission();
       }


    /**
     * Without a callback, a missing permission opens the folder picker straight away.
     */
    public MyDocumentManager(ContextWrapper context) {
        this.context = context;
        dManager = new DocumentManager(context.getContentResolver());
        sPrefs = new DocumentManagerPreferences(context.getContext());
    }
    public MyDocumentManager(ContextWrapper context, Callback callback) {

        this.context = context;
        dManager = new DocumentManager(context.getContentResolver());
        sPrefs = new DocumentManagerPreferences(context.getContext());
        mCallback = callback;
    }

    /**
     * With a callback, the host only hears that access is needed and decides when to call
     * askFolderPermission.
     */
    private void askFolderPermissionCheck() {
        if (mCallback!=null){
            mCallback.onAskPermission();
        }
        else {
            askFolderPermission();
        }
    }

    /**
     * Only reached from makeDoc, after a folder URI has been saved or read from preferences.
     */
    private void createDefaultFolders() {
        DocumentFileWrapper dbugFolder = getFolderUriDocumentFile();
        createFolder(dbugFolder, FolderSettings.PATH_QIF_INPUT);
        createFolder(dbugFolder, FolderSettings.PATH_QIF_OUTPUT);
        createFolder(dbugFolder, FolderSettings.PATH_CSV_INPUT);
        createFolder(dbugFolder, FolderSettings.PATH_CSV_OUTPUT);
        createFolder(dbugFolder, FolderSettings.PATH_ARCHIVE);
        // Thumbnails go inside the photos folder, so they are skipped when the photos folder can't
        // be got or made.
        DocumentFileWrapper photosSS = createFolder(dbugFolder, FolderSettings.PATH_PHOTOS_SS);
        if (photosSS != null) {
            createFolder(photosSS, FolderSettings.PATH_THUMBNAILS_SS);
        }
        createFolder(dbugFolder, "test");

    }

    private DocumentFileWrapper createFolder(DocumentFileWrapper parentFolder, String pathname) {
        // An existing directory is reused; a new one is created only when the lookup finds nothing
        // or finds something that no longer exists.
        DocumentFileWrapper dFile = parentFolder.getDirectory(pathname);

        if ((dFile == null) || (dFile != null && !dFile.exists())) {
            dFile = parentFolder.createDirectory(pathname);
        }
        return dFile;
    }

    private void makeDoc(Uri uri) {
        DocumentFile df = DocumentFile.fromTreeUri(context.getContext(), uri);
        if (df != null && df.exists()) {
            createDefaultFolders();
        } else {
            // dir doesn't exists anymore. Clear metadata
            dManager.releasePermissions(uri);
            sPrefs.clearPersistedFolder();
        }
    }

    private void onRequestPermissionCode(Intent data) {
        Uri uri = data.getData();
        // The permission is persisted before the URI is saved, so a later hasAccessToFolder check
        // on the saved string finds it.
        dManager.persistPermission(uri);
        sPrefs.setPersistedFolder(uri.toString());
        makeDoc(uri);
    }


    public void askFolderPermission() {
        Uri selectedInitialUri;
        // Only a starting place for the picker; the user may choose any folder.
        selectedInitialUri = UriBuilder.getFolder("ExpenseIQ");
        Intent intent = dManager.openDir(selectedInitialUri);
        // The result reaches this class only if the host Activity calls this class's
        // onActivityResult with it.
        context.startActivityForResult(intent,REQUEST_PERMISSION_CODE);
    }

    @Nullable
    public DocumentFileWrapper getFolderUriDocumentFile() {

        // Returns null when no folder has been saved, so callers must handle that.
        if (sPrefs.isFolderPersisted()) {
            Uri uri = Uri.parse(sPrefs.getPersistedFolder());
            return new DocumentFileWrapper(DocumentFile.fromTreeUri(context.getContext(), uri));
        }
        return null;
    }

    public boolean hasAccessToFolder() {
        boolean access = false;
        String pf = sPrefs.getPersistedFolder();
        // The saved string may be null when no folder was ever chosen.
        if (dManager.isPermissionsGranted(pf)) {
            access = true;
        }
        return access;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or any other request code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PERMISSION_CODE) {
                onRequestPermissionCode(data);
            }
        }
    }


    public void openDocumentTree() {
        Log.d(TAG, "openDocumentTree: ");
        String persistedPath = sPrefs.getPersistedFolder();
        // Null means no folder was ever chosen; a saved folder whose permission was revoked also
        // leads to a new request.
        if (persistedPath == null) {
            askFolderPermissionCheck();
        } else if ((dManager.isPermissionsGranted(persistedPath))) {
            makeDoc(Uri.parse(persistedPath));
        } else {
            askFolderPermissionCheck();
        }
    }



}
