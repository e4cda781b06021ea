/*
 * Stand-in for the phone's external storage documents provider (authority
 * "com.android.externalstorage.documents"), which answers for the folder a user picks in the
 * system's folder picker (ACTION_OPEN_DOCUMENT_TREE).
 *
 * Robolectric has none. This one serves the documents of the external storage folder on this
 * machine, named as the phone names them ("primary:Download/VideoLocker"), through the tree URIs
 * DocumentFile uses: a document's row, a folder's children, reading and writing a file, and
 * creating a document in a folder (DocumentsContract.createDocument). Folders can take new
 * documents, files can be written and deleted. MIME types follow the file extension,
 * "application/octet-stream" when unknown, as on the phone.
 *
 * Register it as the phone has it: Robolectric.setupContentProvider(ExternalStorageProvider.class,
 * "com.android.externalstorage.documents"). The picker's answer is then
 * DocumentsContract.buildTreeDocumentUri(authority, "primary:" + folder).
 */
package com.android.externalstorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class ExternalStorageProvider extends ContentProvider {
    private static final String ROOT = "primary:";
    private static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_SIZE, Document.COLUMN_FLAGS};

    @Override
    public boolean onCreate() {
        return true;
    }

    private static File fileOf(String documentId) throws FileNotFoundException {
        if (!documentId.startsWith(ROOT)) {
            throw new FileNotFoundException("No root for " + documentId);
        }
        File file = new File(Environment.getExternalStorageDirectory(), documentId.substring(ROOT.length()));
        if (!file.exists()) {
            throw new FileNotFoundException("Missing file for " + documentId);
        }
        return file;
    }

    private static void addRow(MatrixCursor cursor, String documentId, File file) {
        String mime = Document.MIME_TYPE_DIR;
        int flags = Document.FLAG_DIR_SUPPORTS_CREATE;
        if (!file.isDirectory()) {
            flags = Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE;
            String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (mime == null) {
                mime = "application/octet-stream";
            }
        }
        Object[] values = {documentId, file.getName(), mime, file.lastModified(), file.length(), flags};
        MatrixCursor.RowBuilder row = cursor.newRow();
        for (int i = 0; i < COLUMNS.length; i++) {
            row.add(COLUMNS[i], values[i]);
        }
    }

    private static String childId(String parentId, String name) {
        return parentId + (parentId.endsWith(":") ? "" : "/") + name;
    }

    /** tree/{id}/document/{id}: the document; tree/{id}/document/{id}/children: its children. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
        String documentId = DocumentsContract.getDocumentId(uri);
        List<String> segments = uri.getPathSegments();
        try {
            File file = fileOf(documentId);
            if ("children".equals(segments.get(segments.size() - 1))) {
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        addRow(cursor, childId(documentId, child.getName()), child);
                    }
                }
            } else {
                addRow(cursor, documentId, file);
            }
        } catch (FileNotFoundException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        return cursor;
    }

    /**
     * DocumentsContract.createDocument: a new empty file in the parent folder; a taken
     * name gets " (1)", " (2)", ... before its extension, as on the phone.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"android:createDocument".equals(method)) {
            return super.call(method, arg, extras);
        }
        Uri parent = extras.getParcelable(DocumentsContract.EXTRA_URI);
        String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
        try {
            String parentId = DocumentsContract.getDocumentId(parent);
            File folder = fileOf(parentId);
            int dot = name.lastIndexOf('.') > 0 ? name.lastIndexOf('.') : name.length();
            File file = new File(folder, name);
            for (int i = 1; file.exists(); i++) {
                file = new File(folder, name.substring(0, dot) + " (" + i + ")" + name.substring(dot));
            }
            if (!file.createNewFile()) {
                throw new IllegalStateException("Cannot create " + file);
            }
            Bundle out = new Bundle();
            out.putParcelable(DocumentsContract.EXTRA_URI,
                    DocumentsContract.buildDocumentUriUsingTree(parent, childId(parentId, file.getName())));
            return out;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileOf(DocumentsContract.getDocumentId(uri)),
                ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor cursor = query(uri, new String[]{Document.COLUMN_MIME_TYPE}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Documents are not inserted through " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Documents are not updated through " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Documents are not deleted through " + uri);
    }
}
