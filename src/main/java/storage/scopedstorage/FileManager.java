/*
 * Exports app files into shared Downloads or Pictures storage under one top folder, and reads
 * bitmaps or text back from content URIs. On Android Q and later each export goes through
 * MediaStoreFileManager with a relative path; earlier versions copy the file to the absolute
 * public directory with FileUtils.copy. The one-argument export methods delegate with a null inner
 * folder. The resolver, taken once from the context in the constructor, is shared by both parsers
 * and every MediaStore call, while the static helpers only forward to FileIntent.
 */
package storage.scopedstorage;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.List;

import storage.scopedstorage.saf.FileIntent;
import storage.scopedstorage.saf.FolderSync;
import storage.scopedstorage.saf.document.IDocumentFile;
import storage.scopedstorage.saf.parser.BitmapParser;
import storage.scopedstorage.saf.parser.TextParser;
import storage.scopedstorage.utils.FileUtils;
import storage.scopedstorage.utils.MimeUtils;
import storage.scopedstorage.utils.PathUtils;

public class FileManager implements IFileManager {

    private ContentResolver resolver;
    private Context context;
    /**
     * Top folder name placed between the public directory and the optional inner folder in every
     * export path.
     */
    private String defaultFolder;
    private BitmapParser bitmapParser;
    private final TextParser textParser;

    /**
     * @param defaultFolder your folder where you store files in downloads folder
     */
    public FileManager(@NonNull Context context, String defaultFolder) {
        this.context = context;
        this.defaultFolder = defaultFolder;
        this.resolver = context.getContentResolver();
        // Both parsers are built over the resolver fetched on the previous line, which therefore
        // has to be assigned first.
        this.bitmapParser = new BitmapParser(resolver);
        this.textParser = new TextParser(resolver);
    }

    // region static api

    public static Intent createFileIntent(@NonNull Uri file, @NonNull String mimeType, @NonNull String documentName) {
        return FileIntent.createFile(file, mimeType, documentName);
    }

    public static Intent createOpenDirectoryIntent(Uri folderExportUri) {
        return FileIntent.openDir(folderExportUri);
    }

    public static Intent createOpenFileIntent(@NonNull Uri folder, String mimeType) {
        return FileIntent.openFile(folder, mimeType);
    }


    // endregion

    /**
     * Save file to download dir
     *
     * @param file File instance
     *@see MediaStoreFileManager#insertDocument(ContentResolver, String, String, String, File)
     * @see #exportFile(File, String)
     */
    @Override
    public boolean exportFile(File file) {
        return exportFile(file, null);
    }


    /**
     * Save file to picture dir
     * @see MediaStoreFileManager#insertPhoto(ContentResolver, String, String, String, Bitmap)
     * @see #exportPhoto(File, String)
     */
    @Override
    public boolean exportPhoto(File file) {
        return exportPhoto(file, null);
    }



    public Bitmap getBitmapFromUri(ContentResolver resolver, Uri uri) {
        return this.bitmapParser.parse(uri);
    }


    public String getTextFromUri(ContentResolver resolver, Uri uri) {
        return this.textParser.parse(uri);
    }


    //Move the files from the storage selected by the user to the application storage
    public boolean syncExternalStorageToApplication(List<IDocumentFile> popUriList) {
        // Targets the app-specific external files directory; FolderSync copies the picked
        // documents into it and its run result is returned as is.
        File appDir = context.getExternalFilesDir(null);
        return new FolderSync(resolver, popUriList, appDir).run();
    }

    @Override
    public boolean sync(@NonNull Uri folderPickerResult) {


        return false;
    }


    /**
     * Save file to download dir
     *
     * @param file File instance value
     *@see MediaStoreFileManager#insertDocument(ContentResolver, String, String, String, File)
     */
    @Override
    public boolean exportFile(File file, @Nullable String innerFolder) {
        String displayName = file.getName();
        String mimeType = MimeUtils.getMimeType(resolver, file);

        // A non-null inner folder gets a leading slash before joining, e.g. "Invoices" becomes
        // "/Invoices"; null becomes an empty segment, so only the public directory and the default
        // folder remain.
        innerFolder = innerFolder != null ? ("/" + innerFolder) : "";

        String relativePath = PathUtils.get(Environment.DIRECTORY_DOWNLOADS, this.defaultFolder, innerFolder);

        boolean result;
        // From Android Q (API 29) the MediaStore insert with a relative path is used; older
        // versions need the absolute public directory path, built below from the same three
        // segments.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            result = MediaStoreFileManager.insertDocument(resolver, relativePath, mimeType, displayName, file);
        } else {
            String legacyRelativePath = PathUtils.get(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath(), this.defaultFolder, innerFolder);
            result = FileUtils.copy(file, new File(legacyRelativePath, displayName));
        }

        return result;
    }


    /**
     * Save file to picture dir
     *
     * @param file       File instance value
     * @param innerPath, Example: "Invoices"
     * @see MediaStoreFileManager#insertPhoto(ContentResolver, String, String, String, Bitmap)
     */
    @Override
    public boolean exportPhoto(File file, @Nullable String innerPath) {
        String displayName = file.getName();
        String mimeType = MimeUtils.getMimeType(resolver, file);

        innerPath = innerPath != null ? ("/" + innerPath) : "";

        String relativePath = PathUtils.get(Environment.DIRECTORY_PICTURES, this.defaultFolder, innerPath);

        // Decoded up front although only the Q branch uses it: there the photo is re-encoded from
        // this bitmap rather than copied byte for byte, and a file that fails to decode gives
        // null, which insertPhoto turns into false after removing the new row. Before Q the file
        // is copied unchanged.
        Bitmap imageBitmap = BitmapFactory.decodeFile(file.getPath());

        boolean isSaved = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isSaved = MediaStoreFileManager.insertPhoto(resolver, relativePath, mimeType, displayName, imageBitmap);
        } else {
            String legacyRelativePath = PathUtils.get(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath(), this.defaultFolder, innerPath);
            isSaved = FileUtils.copy(file, new File(legacyRelativePath, displayName));
        }

        return isSaved;
    }


}
