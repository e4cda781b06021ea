/*
 * Base for the nodes of a document tree, holding uri, MIME type, document id and name; only the
 * uri can change after construction. isFile and isFolder test the runtime class, not the MIME
 * type.
 */
package storage.scopedstorage.saf.document;

import android.net.Uri;

public abstract class IDocumentFile {
    private String docId;
    private String mime;
    private String name;
    private Uri uri;


    public IDocumentFile(Uri uri, String mime, String docId, String name) {
        this.uri = uri;
        this.mime = mime;
        this.docId = docId;
        this.name = name;
    }

    public String getDocId() {
        return docId;
    }

    public String getMime() {
        return mime;
    }

    public String getName() {
        return name;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * True when the runtime class is SingleDocumentFile or a supertype of it, so an instance of a
     * subclass of SingleDocumentFile returns false.
     */
    public boolean isFile() {
        return getClass().isAssignableFrom(SingleDocumentFile.class);
    }

    public boolean isFolder() {
        return getClass().isAssignableFrom(FolderDocumentFile.class);
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
