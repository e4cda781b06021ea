/*
 * Encrypts a batch of selected videos into an album folder as a background task, publishing
 * progress after each item and returning the success count against the full list size. call picks
 * one of two loops: a path-based loop that hands file paths to the encryption delegator, or a
 * scoped-storage loop that works on content URIs and also collects the URIs it imported. After a
 * successful encryption, both loops remove the video's row from the system media database.
 * Cancellation is checked before each item, so a cancelled run stops early.
 */
package fragments.mvp.gallery.tasks;

import albums.VideoItem;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import encryption.VideoEncryptionDelegator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import library.FileUtils;

import tasks.ProgressCallable;
import tasks.ProgressInfo;

import util.AndroidMediaUtils;

public class ImportVideoCallable extends ProgressCallable<ProgressInfo> {

    private static final String TAG = "ImportVideoCallable";
    private final String EXTRA_URIS = "extra_uris";

    /**
     * Each item must supply a path for the file loop, a URI for the scoped loop, and an id for
     * both loops.
     */
    private List<VideoItem> imagePaths;

    private String albumPath;
    private final VideoEncryptionDelegator picEnc;
    private ContentResolver cResolver;

    /**
     * Chooses the loop in call; true needs API 30 or higher.
     */
    private final boolean isScopedStorage;

    /**
     * Passed unchanged to every encryptVideo call.
     */
    private final long folderId;

    public ImportVideoCallable(VideoEncryptionDelegator picEnc, ContentResolver cResolver, List<VideoItem> imagePaths, String destinationFile,long folderId, boolean isScopedStorage) {
        super(null);
        this.imagePaths = imagePaths;
        this.albumPath = destinationFile;
        this.picEnc = picEnc;
        this.cResolver = cResolver;
        this.isScopedStorage = isScopedStorage;
        this.folderId = folderId;
    }

    protected ProgressInfo importViaFileStorage() {
        int successCount = 0;
        int count = 0;
        for (VideoItem uri : imagePaths) {
            if (isCancelled()) break;
            // Caption copying and media-database removal happen only when this returns true.
            boolean state = picEnc.encryptVideo(albumPath, uri.getPath(), Long.valueOf(uri.getId()), folderId);
            if (state) {
                File actualFile = new File(uri.getPath());
                String actualFileName = actualFile.getName();
                // The caption is looked up as the result of getFileNameWithoutExt on the video
                // path with ".srt" appended.
                String captionPath = FileUtils.getFileNameWithoutExt(uri.getPath()) + ".srt";
                File srtFile = new File(captionPath);
                if(srtFile.exists() && srtFile.isFile()){
                    try {
                        // A failed copy is only printed; the video still counts as imported.
                        org.apache.commons.io.FileUtils.copyFile(srtFile, new File(albumPath + "/" + srtFile.getName()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // A failed removal is only printed and does not undo the success.
                    AndroidMediaUtils.removeVideoEntryFromAndroidDatabase(cResolver, String.valueOf(uri.getId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                successCount++;
            }
            // Counts every handled item, including failures, so progress reaches the total when
            // nothing is cancelled.
            count++;
            publishProgress(count, imagePaths.size());
        }
        return ProgressInfo.get(successCount, imagePaths.size());
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    protected ProgressInfo importViaScopeStorage() {
        ArrayList<Uri> extraUris = new ArrayList<>();
        int count = 0;
        int successCount = 0;

        for (VideoItem uri : imagePaths) {
            if (isCancelled()) break;
            Uri contentUri = uri.getUri();
            // An exception from encryption counts as a failure for this item but does not stop the
            // loop.
            try {
                boolean b = picEnc.encryptVideo(cResolver, this.albumPath, contentUri, Long.valueOf(uri.getId()), folderId);
                Log.d(TAG, "importViaScopeStorage: stat" + b);
                if (b) {
                    try {
                        AndroidMediaUtils.removeVideoEntryFromAndroidDatabase(cResolver, String.valueOf(uri.getId()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only successfully encrypted URIs are collected; they are attached to the
                    // result through setExtraUri.
                    extraUris.add(contentUri);
                    successCount++;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            count++;
            publishProgress(count, imagePaths.size());
        }
        ProgressInfo progressInfo = ProgressInfo.get(successCount, imagePaths.size());
        progressInfo.setExtraUri(extraUris);
        return progressInfo;
    }

    @Override
    public ProgressInfo call() throws Exception {
        // Below API 30 the scoped branch throws instead of falling back to the path-based loop.
        if (isScopedStorage) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                throw new Exception("Unable to import with scope storage function below API 30");
            } else {
                return importViaScopeStorage();
            }
        } else {
            return importViaFileStorage();
        }
    }
}
