/*
 * Folder node in an IDocumentFile tree, holding its children in a list that FolderSync recurses
 * into.
 */
package storage.scopedstorage.saf.document;

import android.net.Uri;

import java.util.List;

public class FolderDocumentFile extends IDocumentFile {
    /**
     * The list is kept as passed in and can be replaced with setUriList.
     */
    private List<IDocumentFile> uriList;

    public FolderDocumentFile(Uri uri, String mime, String docId, String name, List<IDocumentFile> uriList) {
        super(uri, mime, docId, name);
        this.uriList = uriList;
    }

    public List<IDocumentFile> getUriList() {
        return uriList;
    }

    public void setUriList(List<IDocumentFile> uriList) {
        this.uriList = uriList;
    }
}
