/*
 * Leaf node with no children; IDocumentFile.isFile returns true for instances of exactly this
 * class.
 */
package storage.scopedstorage.saf.document;

import android.net.Uri;

public class SingleDocumentFile extends IDocumentFile {
    public SingleDocumentFile(Uri uri, String mime, String docId, String name) {
        super(uri, mime, docId, name);
    }
}
