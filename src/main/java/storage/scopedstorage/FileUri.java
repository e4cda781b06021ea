/*
 * Mutable holder for one MediaStore row, built by queryMedia from its MIME type, display name,
 * relative path and content URI; the setters change only this object, never the stored media.
 */
package storage.scopedstorage;

import android.net.Uri;

public class FileUri {

    private String mimeType;
    private String name;

    private String relativePath;
    private Uri uri;

    /**
     * Argument order is MIME type, name, relative path, URI; three are Strings, so a swap would
     * compile silently.
     */
    public FileUri(String mimeType, String name, String relativePath, Uri uri) {
        this.mimeType = mimeType;
        this.name = name;
        this.relativePath = relativePath;
        this.uri = uri;
    }



    //getter
    public String getMimeType() {
        return mimeType;
    }

    public String getName() {
        return name;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public Uri getUri() {
        return uri;
    }

    //setter
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
