/*
 * Encrypts and decrypts video files by moving each file to its target path and then ciphering only
 * a fixed-size head of it in place, leaving the rest as plain bytes. The two encryptVideo paths
 * also build a thumbnail from a default image, an extracted frame or a metadata bitmap. They
 * encrypt its head and store it under a .thumbs folder beside the encrypted file with the same
 * name, then save a MediaItem unless setAsTest was called. The decryptVideo paths reverse the move
 * and cipher, then remove that thumbnail. Subclasses supply the cipher, the file extension and the
 * version.
 */
package encryption.base;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.obbemex.videolocker.ResultErrorException;

import database.DbAdapter;

import encryption.EncryptionConstants;
import encryption.EncryptionMode;

import folders.MediaItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

import library.PictureUtils;

import mediainfo.FileInfo;
import mediainfo.FileInfoUtils;
import mediainfo.MediaInfo;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import storage.scopedstorage.saf.document.DocumentFileWrapper;

import util.ThumbnailHelper;
import util.WindowDimensionAndColumnInfo;

public abstract class BaseVideoEncryption<T extends IEncryption> implements IBaseVideoEncryption {

    /**
     * Created once by the subclass hook in the constructor; a null result aborts construction, so
     * later methods use it without a null check.
     */
    protected T mEnc;

    private WindowDimensionAndColumnInfo mWindowInfo;

    private Context mContext;

    /**
     * When set, both encryptVideo variants skip saving the MediaItem, so the database is left
     * untouched.
     */
    private boolean isTest = false;

    public BaseVideoEncryption(Context context) throws NoSuchPaddingException, NoSuchAlgorithmException {
        mWindowInfo = new WindowDimensionAndColumnInfo(context);
        this.mContext = context;

        // Runs before subclass field initializers, so the hook must not rely on the subclass's own
        // fields; this constructor passes a null key.
        mEnc = initializeEncryptionVersion(null);
        if (mEnc == null) {
            throw new NullPointerException("Encryption must be initialized");
        }
    }

    public BaseVideoEncryption(Context context, String key) throws NoSuchPaddingException, NoSuchAlgorithmException {
        mWindowInfo = new WindowDimensionAndColumnInfo(context);
        this.mContext = context;

        mEnc = initializeEncryptionVersion(key);
        if (mEnc == null) {
            throw new NullPointerException("Encryption must be initialized");
        }
    }

    public void setAsTest() {
        isTest = true;
    }

    @Override
    public boolean encrypt(String in, String out) {
        return runCipher(EncryptionMode.ENCRYPT, in, out);
    }

    @Override
    public boolean decrypt(String in, String out) {
        return runCipher(EncryptionMode.DECRYPT, in, out);
    }

    // Moves in to out and runs the cipher over the first bytes of out in place
    private boolean runCipher(EncryptionMode mode, String in, String out) {
        // Both directions cipher the same head size, so a round trip restores the file only when
        // the cipher returns exactly as many bytes as it was given.
        int payload = EncryptionConstants.ENCRYPTED_BYTE_LENGTH;

        try {
            // The move comes first so all later work is on out; every failure after this point
            // tries to move the file back to in.
            FileUtils.moveFile(new File(in), new File(out));
        } catch (Exception e) {
            e.printStackTrace();

            // nothing has changed - so nothing to handle here
            return false;
        }

        RandomAccessFile rFile = null;

        // Set only once the file content is about to be overwritten
        boolean canRecover = false;

        byte[] plain = null;

        try {
            rFile = new RandomAccessFile(out, "rw");

            // Math.min keeps the buffer at most 8192 bytes before the cast to int, so any file
            // length fits.
            byte[] srcByte = new byte[(int) Math.min(rFile.length(), payload)];
            plain = srcByte;
            rFile.seek(0);
            // Files shorter than the head size are ciphered whole; an empty file gives an empty
            // array.
            rFile.read(srcByte);

            // Uses the one-argument cipher calls, so the whole head read above is transformed, not
            // a prefix of it.
            byte[] encBytes = (mode.equals(EncryptionMode.ENCRYPT)) ? mEnc.encrypt(srcByte) : mEnc.decrypt(srcByte);
            rFile.seek(0);

            // Set just before the write: a failure while opening, reading or ciphering leaves the
            // file content unchanged, so only a failure during or after the write needs the
            // original head restored.
            canRecover = true;
            rFile.write(encBytes);
            return true;
        } catch (Exception e) {
            e.printStackTrace();

            // Write the original bytes back
            if (canRecover) {
                try {
                    rFile.seek(0);
                    rFile.write(plain);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            try {
                // Reached on any failure, including one before the head was touched, so the
                // caller's file is moved back to its input path whenever that move succeeds.
                FileUtils.moveFile(new File(out), new File(in));
            } catch (IOException exception) {
                exception.printStackTrace();
            }

            return false;
        } finally {
            // Runs on both success and failure; closeQuietly tolerates the null left when opening
            // the file failed.
            IOUtils.closeQuietly(rFile);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    @Override
    public boolean encryptVideo(ContentResolver resolver, String encryptionTempDir,
                                Uri fileUri, long autoThumbnailMillSecs, long folderId, boolean isScopedStorage) {
        // Without file information for the Uri nothing is copied and the call fails at once.
        FileInfo fileInfo = FileInfoUtils.getFileInfo(resolver, fileUri);
        if (fileInfo == null) {
            return false;
        }

        // This name is reused for the temp copy, for the encrypted file and its thumbnail (both
        // the name plus the extension) and for the database record, which keeps them linked;
        // decryptVideo finds the thumbnail from the encrypted file's name.
        String tempFileName = library.FileUtils.getUniqueFileName(encryptionTempDir, fileInfo.getName(), getExtension());

        String tempFileAbsPath = encryptionTempDir + "/" + tempFileName;

        // Copy file to encryption temp dir
        try (InputStream inputStream = resolver.openInputStream(fileUri)) {
            // Copy over
            storage.FileUtils.copyFile(inputStream, tempFileAbsPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();

            // A partial copy is removed so no stray plain file stays in the temp directory; the
            // IOException branch below does the same.
            File temp = new File(tempFileAbsPath);
            if (temp.exists()) {
                temp.delete();
            }

            return false;
        } catch (IOException e) {
            e.printStackTrace();

            File temp = new File(tempFileAbsPath);
            if (temp.exists()) {
                temp.delete();
            }

            return false;
        }

        File src = new File(tempFileAbsPath);

        String encryptVideoFilePath = encryptionTempDir + "/" + tempFileName + getExtension();

        String thumbnailFilePath = encryptionTempDir + "/.thumbs/" + tempFileName + getExtension();

        String thumbnailFolder = encryptionTempDir + "/.thumbs";

        // ---------------------------------------------------------------------
        // Get media meta
        MediaInfo.MediaMeta oMediaMeta = MediaInfo.getMediaMeta(tempFileAbsPath);

        // ---------------------------------------------------------------------
        // Get thumbnails - either create one or get default one
        byte[] thumbnailBytes = ThumbnailHelper.getDefaultThumbnailInBytes(mContext,
                mWindowInfo, autoThumbnailMillSecs);

        // get a thumbnail automatically
        if (thumbnailBytes == null) {
            thumbnailBytes = ThumbnailHelper.createVideoThumbnailInBytes(src.getAbsolutePath());
        }

        // As a fallback, get from media meta
        if ((thumbnailBytes == null) && (oMediaMeta != null)) {
            thumbnailBytes = ThumbnailHelper.bitmapToByteArray(oMediaMeta.getBitmap());
        }

        // Encrypt thumbnails
        byte[] encThumbBytes = null;
        if (thumbnailBytes != null) {
            // The resized thumbnail has only its first ENCRYPTED_BYTE_LENGTH bytes ciphered; a
            // failure here only loses the thumbnail, and the video is still encrypted.
            byte[] bytes = PictureUtils.resizeThumbnails(mWindowInfo, thumbnailBytes);

            if (bytes != null) {
                try {
                    encThumbBytes = mEnc.encrypt(bytes, EncryptionConstants.ENCRYPTED_BYTE_LENGTH);
                } catch (ResultErrorException e) {
                    e.printStackTrace();
                }
            }
        }
        // ---------------------------------------------------------------------

        // #1
        boolean res = encrypt(tempFileAbsPath, encryptVideoFilePath);
        // encrypt moves the temp copy to encryptVideoFilePath before ciphering, so on success
        // nothing is left at the temp path.
        if (res) {
            // ---------------------------------------------------------------------
            // #2 Encrypt thumbnails
            if (encThumbBytes != null) {
                // A failed thumbnail write is only logged; the video stays encrypted and is still
                // recorded.
                try {
                    // Create thumbnail folder
                    File file = new File(thumbnailFolder);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    // Write over
                    library.FileUtils.writeToFile(thumbnailFilePath, encThumbBytes);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // ---------------------------------------------------------------------


            // ---------------------------------------------------------------------
            // ---------------------------------------------------------------------
            // #3 Update database
            if (isTest) {
                // Do nothing - for testcase only
            } else {
                // The stored file name has no extension; the version recorded here tells later
                // code which cipher reads this file back.
                MediaItem oMediaItem = new MediaItem();
                oMediaItem.setFolderId(folderId);
                oMediaItem.setFileVersion(getVersion());

                // Both branches store the same name; only the metadata depends on whether it was
                // read.
                if (oMediaMeta != null) {
                    oMediaItem.setMediaInfo(oMediaMeta);
                    oMediaItem.setFileName(tempFileName);
                } else {
                    oMediaItem.setFileName(tempFileName);
                }

                DbAdapter.getSingleInstance().saveItem(oMediaItem);
            }
            // ---------------------------------------------------------------------
            // ---------------------------------------------------------------------

            if (!isScopedStorage) {
                // Outside scoped storage the original media entry is removed once the encrypted
                // copy exists; the delete result is not checked.
                resolver.delete(fileUri, null);
            }
        } else {
            // Clear previous editions
            File file = new File(tempFileAbsPath);
            // runCipher has already tried to move the file back to the temp path, so both paths
            // are removed whichever state it ended in.
            if (file.exists()) {
                file.delete();
            }

            file = new File(encryptVideoFilePath);
            if (file.exists()) {
                file.delete();
            }
            return false;
        }

        return res;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public boolean decryptVideo(ContentResolver resolver, DocumentFileWrapper fileHandle, String inProFilePath) {
        File file = new File(inProFilePath);

        String fileNameExt = file.getName();

        String inVideoFilePath = file.getAbsolutePath();

        // Stripping the extension gives the name used before encryption, so a stored file named N
        // plus the extension decrypts to N in the same folder.
        String outVideoFilePath = library.FileUtils.getFileNameWithoutExt(file.getName());
        outVideoFilePath = file.getParent() + "/" + outVideoFilePath;

        // Matches the thumbnail path that encryptVideo built from the same name.
        String thumbnailFilePath = file.getParent() + "/.thumbs/" + fileNameExt;

        // Decrypt inProFilePath to proFilePath
        boolean res = decrypt(inVideoFilePath, outVideoFilePath);
        // decrypt moved the encrypted file to outVideoFilePath, so from here the app folder holds
        // a plain copy.
        if (res) {
            // Save to public directory
            File fileInner = new File(outVideoFilePath);
            Uri uri = Uri.fromFile(fileInner);

            // The new document takes the decrypted file's name and the MIME type the resolver
            // reports for its file Uri.
            DocumentFileWrapper df = fileHandle.createFile(resolver.getType(uri), fileInner.getName());

            // Recover the encrypted file only while the decrypted copy still exists
            boolean recover = true;
            try (InputStream in = resolver.openInputStream(uri);
                 OutputStream out = resolver.openOutputStream(df.getUri())) {
                // Using the input stream to write to the target document
                storage.FileUtils.copyFile(in, out);

                fileInner = new File(outVideoFilePath);

                // Delete the decrypted copy - app folder
                if (fileInner.exists()) {
                    fileInner.delete();
                }

                recover = false;

                // Delete thumbnail - app folder
                file = new File(thumbnailFilePath);
                if (file.exists()) {
                    file.delete();
                }

                return res;
            } catch (FileNotFoundException e) {
                // Handle e
                e.printStackTrace();
            } catch (IOException e) {
                // Handle e
                e.printStackTrace();
            }

            // Reached only when opening or copying the streams threw, and the call then reports
            // failure.
            res = false;

            // Recover
            if (recover) {
                decrypt(outVideoFilePath, inVideoFilePath);
            }
        }

        return res;
    }

    @Override
    public boolean decryptVideo(String outProFolder, String inProFilePath) {
        File file = new File(inProFilePath);

        String fileNameExt = file.getName();

        String inVideoFilePath = file.getAbsolutePath();
        // ---------------------------------------------------------------------
        String outRecFilePath = library.FileUtils.getFileNameWithoutExt(file.getName());
        outRecFilePath = outProFolder + "/" + outRecFilePath;
        outRecFilePath = library.FileUtils.getUniqueFileName(outRecFilePath);
        // ---------------------------------------------------------------------

        // ---------------------------------------------------------------------
        String thumbnailFilePath = file.getParent() + "/.thumbs/" + fileNameExt;
        // ---------------------------------------------------------------------

        boolean res = decrypt(inVideoFilePath, outRecFilePath);

        // After success the encrypted file has been moved to outRecFilePath, so only its thumbnail
        // is left to delete; no database record is changed here.
        if (res) {
            // Delete thumbnail - app folder
            file = new File(thumbnailFilePath);
            if (file.exists()) {
                file.delete();
            }

            return true;
        }

        return false;
    }

    @Override
    public boolean encryptVideo(String encryptToFolder, String videoFileName, long autoThumbnailMillSecs,
                                long folderId) {
        // Unlike the Uri variant this works on the source file directly: encrypt moves it into
        // encryptToFolder, so on success it no longer exists at videoFileName.
        File videoFile = new File(videoFileName);

        String encryptFileName = library.FileUtils.getUniqueFileName(encryptToFolder,
                videoFile.getName(), getExtension());

        String encryptVideoFilePath = encryptToFolder + "/" + encryptFileName + getExtension();

        // Same naming as the Uri variant: the thumbnail shares the encrypted file's name so
        // decryptVideo can locate it.
        String thumbnailFilePath = encryptToFolder + "/.thumbs/" + encryptFileName + getExtension();
        String thumbnailFolder = encryptToFolder + "/.thumbs";

        // ---------------------------------------------------------------------
        // Get media meta
        MediaInfo.MediaMeta oMediaMeta = MediaInfo.getMediaMeta(videoFileName);

        // ---------------------------------------------------------------------
        // Get thumbnails - either create one or get default one
        byte[] thumbnailBytes = ThumbnailHelper.getDefaultThumbnailInBytes(mContext,
                mWindowInfo, autoThumbnailMillSecs);

        // get a thumbnail automatically
        if (thumbnailBytes == null) {
            thumbnailBytes = ThumbnailHelper.createVideoThumbnailInBytes(videoFile.getAbsolutePath());
        }

        // As a fallback, get from media meta
        if ((thumbnailBytes == null) && (oMediaMeta != null)) {
            thumbnailBytes = ThumbnailHelper.bitmapToByteArray(oMediaMeta.getBitmap());
        }

        // Encrypt thumbnails
        byte[] encThumbBytes = null;
        if (thumbnailBytes != null) {
            byte[] bytes = PictureUtils.resizeThumbnails(mWindowInfo, thumbnailBytes);

            if (bytes != null) {
                try {
                    encThumbBytes = mEnc.encrypt(bytes, EncryptionConstants.ENCRYPTED_BYTE_LENGTH);
                } catch (ResultErrorException e) {
                    e.printStackTrace();
                }
            }
        }
        // ---------------------------------------------------------------------

        // #1
        boolean res = encrypt(videoFileName, encryptVideoFilePath);
        if (res) {
            // ---------------------------------------------------------------------
            // #2 Encrypt thumbnails
            if (encThumbBytes != null) {
                try {
                    // Create thumbnail folder
                    File file = new File(thumbnailFolder);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    // Write over
                    library.FileUtils.writeToFile(thumbnailFilePath, encThumbBytes);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // ---------------------------------------------------------------------


            // ---------------------------------------------------------------------
            // ---------------------------------------------------------------------
            // #3 Update database
            if (isTest) {
                // Do nothing - for testcase only
            } else {
                MediaItem oMediaItem = new MediaItem();
                oMediaItem.setFolderId(folderId);
                oMediaItem.setFileVersion(getVersion());

                if (oMediaMeta != null) {
                    oMediaItem.setMediaInfo(oMediaMeta);
                    oMediaItem.setFileName(encryptFileName);
                } else {
                    oMediaItem.setFileName(encryptFileName);
                }

                DbAdapter.getSingleInstance().saveItem(oMediaItem);
            }
            // ---------------------------------------------------------------------
            // ---------------------------------------------------------------------
        } else {
            // No cleanup here: runCipher either never moved the source or has already tried to
            // move it back.
            return false;
        }

        return res;
    }

    /**
     * Returns the cipher for this file version; a null return makes both constructors throw.
     */
    protected abstract T initializeEncryptionVersion(String key) throws NoSuchAlgorithmException, NoSuchPaddingException;

    @Override
    public int getVersion() {
        // Version and extension both come from the subclass's getFileExtension, so the name suffix
        // and the stored version share one source.
        return getFileExtension().getVersion();
    }

    @Override
    public String getExtension() {
        return getFileExtension().extWithDot();
    }

}
