/*
 * Routes encryption and decryption to one of two versioned handlers: VL goes to VideoEncryptionV1
 * and VL2 to VideoEncryptionV2. Both encryptVideo overloads use V2, while encryptFile picks the
 * handler from the extension it is given. Decrypting first checks that the file exists and has a
 * known extension; otherwise the call returns false without touching anything. Both constructors
 * build the two handlers up front and turn any setup failure into IllegalArgumentException.
 */
package encryption;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.obbemex.videolocker.Common;

import encryption.base.IBaseVideoEncryptionDelegator;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

import storage.StorageUtils;
import storage.scopedstorage.saf.document.DocumentFileWrapper;

public class VideoEncryptionDelegator
        implements IBaseVideoEncryptionDelegator {

    private VideoEncryptionV1 mVideoEncryptionV1;
    private VideoEncryptionV2  mVideoEncryptionV2;
    /**
     * Read once in the context-only constructor and passed to the Uri-based encryptVideo; the
     * key-taking constructor leaves it false.
     */
    private boolean  isScopedStorage = false;

    /**
     * V1 gets its key from Common.getKey, while V2 is built with only the context.
     */
    public VideoEncryptionDelegator(Context context) {
        isScopedStorage = StorageUtils.isScopedStorage(context);
        try {
            mVideoEncryptionV1 = new VideoEncryptionV1(
                    context, Common.getKey(context.getApplicationContext()));
            mVideoEncryptionV2 = new VideoEncryptionV2(context);
        } catch (Exception e) {
            e.printStackTrace();
            String errMsg = e.getMessage() != null? e.getMessage(): "";
            throw new IllegalArgumentException(
                    "Unable to setup the key for some reasons: " + errMsg);
        }
    }

    @Override
    public boolean encryptFile(VideoFileExtension ext, String src, String newSrc) {
        // A null ext throws NullPointerException here; any value other than VL or VL2 returns
        // false.
        if(ext.equals(VideoFileExtension.VL)){
            return mVideoEncryptionV1.encrypt(src, newSrc);
        } else if(ext.equals(VideoFileExtension.VL2)){
            return mVideoEncryptionV2.encrypt(src, newSrc);
        }
        return false;
    }

    @RequiresApi(Build.VERSION_CODES.R)
    @Override
    public boolean encryptVideo(ContentResolver contentResolver, String folderPath, Uri src, long videoId, long folderId) {
        return mVideoEncryptionV2.encryptVideo(contentResolver, folderPath, src, videoId, folderId, isScopedStorage);
    }
    @Override
    public boolean decryptFile(String srcFilePath, String destPath) {
        // getExtension returns null for a missing file, so a nonexistent path returns false.
        VideoFileExtension videoFileExt = getExtension(srcFilePath);
        if(videoFileExt != null) {
            switch (videoFileExt) {
                case VL:
                    return mVideoEncryptionV1.decrypt(srcFilePath, destPath);
                case VL2:
                    return mVideoEncryptionV2.decrypt(srcFilePath, destPath);
            }
        }
        return false;
    }
    @Override
    public boolean encryptVideo(String filePath, String newFilePath, long videoId, long folderId) {
        return mVideoEncryptionV2.encryptVideo(filePath, newFilePath, videoId, folderId);
    }

    @RequiresApi(Build.VERSION_CODES.R)
    @Override
    public boolean  decryptVideo(ContentResolver contentResolver, DocumentFileWrapper fileWrapper, String folderPath) throws IllegalArgumentException {
        return mVideoEncryptionV2.decryptVideo(contentResolver, fileWrapper, folderPath);
    }

    @Override
    public boolean decryptVideo(String folderPath, String filePath) throws IllegalArgumentException {
        VideoFileExtension videoFileExt = getExtension(filePath);
        if(videoFileExt != null) {
            switch (videoFileExt) {
                case VL:
                    return mVideoEncryptionV1.decryptVideo(folderPath, filePath);
                case VL2:
                    return mVideoEncryptionV2.decryptVideo(folderPath, filePath);
            }
        }
        return false;
    }


    /**
     * Returns null if the file is missing or its extension is neither "vl" nor "vl2". Matching is
     * case-sensitive, so "clip.VL" gives null.
     */
    public VideoFileExtension getExtension(String filePath){
        File file = new File(filePath);
        if(!file.exists()) return null;
        String extension = FilenameUtils.getExtension(file.getName());
        if (extension == null) return null;
        if(extension.equals(VideoFileExtension.VL.extWithoutDot())) return VideoFileExtension.VL;
        if(extension.equals(VideoFileExtension.VL2.extWithoutDot())) return VideoFileExtension.VL2;
        return null;
    }

    /**
     * Passing false does nothing; this never clears test mode once set.
     */
    public void setTest(boolean isTest){
        if(isTest) {
            mVideoEncryptionV1.setAsTest();
            mVideoEncryptionV2.setAsTest();
        }
    }

    /**
     * Uses the given key for both handlers instead of Common.getKey; isScopedStorage keeps its
     * default false.
     */
    public VideoEncryptionDelegator(Context context, String key) {
        try {

            mVideoEncryptionV1 = new VideoEncryptionV1(context, key);
            mVideoEncryptionV2 = new VideoEncryptionV2(context, key);

        } catch (Exception e) {
            e.printStackTrace();
            String errMsg = e.getMessage() != null? e.getMessage(): "";
            throw new IllegalArgumentException(
                    "Unable to setup the key for some reasons: " + errMsg);
        }
    }
}
