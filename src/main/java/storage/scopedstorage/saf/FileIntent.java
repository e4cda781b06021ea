package storage.scopedstorage.saf;

import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * Intents for the system document picker (Storage Access Framework).
 */
public class FileIntent {

    /**
     * Lets the user choose where to save a new document named name.
     */
    public static Intent createFile(Uri initialUri, String mimeType, String name) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_TITLE, name);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri);
        return intent;
    }

    /**
     * Lets the user choose a folder; the result data is a tree Uri. A null initialUri leaves the
     * start folder to the picker.
     */
    public static Intent openDir(Uri initialUri) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        if (initialUri != null) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri);
        }
        return intent;
    }

    /**
     * Lets the user choose a document of the given type.
     */
    public static Intent openFile(Uri initialUri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri);
        return intent;
    }
}
