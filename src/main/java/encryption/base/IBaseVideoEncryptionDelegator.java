/*
 * Contract at a delegating level: only encryptFile is given the VideoFileExtension to use, while
 * decryptFile and decryptVideo take paths alone, and its encryptVideo variants have no
 * scoped-storage flag.
 */
package encryption.base;

import android.content.ContentResolver;
import android.net.Uri;

import encryption.VideoFileExtension;

import storage.scopedstorage.saf.document.DocumentFileWrapper;

// Delegate video encryption/decryption
public interface IBaseVideoEncryptionDelegator {

    boolean encryptFile(VideoFileExtension fileExtension, String in, String out);
    boolean decryptFile(String in, String out);

    /**
     * IllegalArgumentException is unchecked, so these throws clauses do not force callers to catch
     * it.
     */
    boolean decryptVideo(String outRecFileName, String inProFileName) throws IllegalArgumentException;
    boolean decryptVideo(ContentResolver contentResolver, DocumentFileWrapper p,
                         String inDecryptedVideoPath) throws IllegalArgumentException;

    boolean encryptVideo(ContentResolver contentResolver, String versionDirString,
                         Uri fileUri, long autoThumbnailMillSecs, long mFolderInformationId);

    boolean encryptVideo(String encryptionTempDir, String fileUri,
                         long autoThumbnailMillSecs, long mFolderInformationId);

}
