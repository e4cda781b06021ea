/*
 * Contract for moving video files into and out of encrypted form, by path or through a
 * ContentResolver, and for naming them by version and extension.
 */
package encryption.base;

import android.content.ContentResolver;
import android.net.Uri;

import encryption.VideoFileExtension;

import storage.scopedstorage.saf.document.DocumentFileWrapper;

public interface IBaseVideoEncryption {

    /**
     * BaseVideoEncryption implements this pair by moving in to out and ciphering its head, and it
     * returns false instead of throwing.
     */
    boolean encrypt(String in, String out);

    boolean decrypt(String in, String out);

    /**
     * The source Uri is deleted only outside scoped storage.
     */
    boolean encryptVideo(ContentResolver resolver, String outProFolder,
                         Uri fileUri, long autoThumbnailMillSecs, long folderId, boolean isScopedStorage);

    boolean decryptVideo(ContentResolver contentResolver, DocumentFileWrapper documentFile, String inProFilePath);

    boolean decryptVideo(String outProFolder, String inProFilePath);

    boolean encryptVideo(String encryptToFolder, String videoFileName,
                         long autoThumbnailMillSecs, long folderId);

    VideoFileExtension getFileExtension();

    int getVersion();

    String getExtension();

}
