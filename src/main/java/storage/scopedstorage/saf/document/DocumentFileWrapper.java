/*
 * Wraps an androidx DocumentFile, forwarding calls to it and rewrapping any DocumentFile results
 * so that callers stay on the wrapper type. Name lookups and extension filtering list the children
 * on each call and filter them with Java streams, which needs API 24. The create methods return
 * null when the underlying create returns null.
 */
package storage.scopedstorage.saf.document;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RequiresApi(api = 24)
public class DocumentFileWrapper {
    private DocumentFile documentFile;

    public DocumentFileWrapper(DocumentFile documentFile) {
        this.documentFile = documentFile;
    }

    /**
     * Used by listFiles(String) to turn a filtered child list into a wrapper array in the same
     * order.
     */
    private DocumentFileWrapper[] documentFileToWrapperList(List<DocumentFile> documentFileList) {
        List<DocumentFileWrapper> wrapperList = documentFileList.stream().map(DocumentFileWrapper::new).collect(Collectors.toList());
        return wrapperList.toArray(new DocumentFileWrapper[wrapperList.size()]);
    }

    public boolean canRead() {
        return this.documentFile.canRead();
    }

    public boolean canWrite() {
        return this.documentFile.canWrite();
    }

    @Nullable
    public DocumentFileWrapper createDirectory(@NonNull String name) {
        final DocumentFile directory = this.documentFile.createDirectory(name);
        // A failed create yields null rather than a wrapper around nothing.
        return directory != null ? new DocumentFileWrapper(directory) : null;
    }

    public DocumentFileWrapper createFile(String mimeType, String displayName) {
        final DocumentFile file = this.documentFile.createFile(mimeType, displayName);
        return file != null ? new DocumentFileWrapper(file) : null;
    }

    public boolean delete() {
        return this.documentFile.delete();
    }

    public boolean exists() {
        return this.documentFile.exists();
    }

    /**
     * Lists all children and returns the first directory whose name equals the argument exactly
     * (case-sensitive), or null if none does; files with that name are skipped.
     */
    public DocumentFileWrapper getDirectory(String name) {
        final DocumentFile directory = Arrays.asList(
                this.documentFile.listFiles())
                .stream()
                .filter(file -> file.isDirectory() && file.getName().equals(name))
                .findFirst()
                .orElse(null);

        if (directory != null) {
            return new DocumentFileWrapper(directory);
        }

        return null;
    }

    public DocumentFile getDocumentFile() {
        return documentFile;
    }

    /**
     * Same scan as getDirectory, but only entries where isFile is true match, so a directory named
     * "notes" is not returned for "notes".
     */
    public DocumentFileWrapper getFile(String name) {
        final DocumentFile file = Arrays.asList(
                this.documentFile.listFiles())
                .stream()
                .filter(file1 -> file1.isFile() && file1.getName().equals(name))
                .findFirst()
                .orElse(null);

        if (file != null) {
            return new DocumentFileWrapper(file);
        }

        return null;
    }

    @Nullable
    public String getName() {
        return this.documentFile.getName();
    }

    @Nullable
    public String getType() {
        return this.documentFile.getType();
    }

    @NonNull
    public Uri getUri() {
        return this.documentFile.getUri();
    }

    public boolean isDirectory() {
        return this.documentFile.isDirectory();
    }

    public boolean isFile() {
        return this.documentFile.isFile();
    }

    public boolean isVirtual() {
        return this.documentFile.isVirtual();
    }

    public long lastModified() {
        return documentFile.lastModified();
    }

    public long length() {
        return documentFile.length();
    }

    @NonNull
    public DocumentFileWrapper[] listFiles() {
        // Makes one wrapper per child, keeping the order that DocumentFile.listFiles returns.
        List<DocumentFileWrapper> fileList = Arrays.asList(documentFile.listFiles()).stream().map(file -> new DocumentFileWrapper(file)).collect(Collectors.toList());
        return fileList.toArray(new DocumentFileWrapper[fileList.size()]);
    }

    public boolean renameTo(@NonNull String displayName) {
        return this.documentFile.renameTo(displayName);
    }

    @NonNull
    public DocumentFileWrapper[] listFiles(String extension) {
        // Matches by plain name suffix, so "txt" matches both "notes.txt" and "filetxt"; the
        // caller must include the dot to restrict it to real extensions.
        return documentFileToWrapperList(Arrays.asList(this.documentFile.listFiles()).stream().filter(documentFile -> documentFile.getName().endsWith(extension)).collect(Collectors.toList()));
    }

}
