/*
 * Decrypts each media item into a folder given by path. For each item that succeeds, it drops the
 * item's database row and deletes a sibling .srt subtitle file if one exists. The result reports
 * successes out of the total, plus the export path and the full-path storage type as extras. Items
 * that fail to decrypt keep their row.
 */
package fragments.mvp.video.tasks;

import database.DbAdapter;

import encryption.VideoEncryptionDelegator;

import folders.MediaItem;

import fragments.mvp.album.tasks.ExportAlbumCallable;

import java.io.File;
import java.util.List;

import library.FileUtils;

import tasks.ProgressCallable;
import tasks.ProgressInfo;

public class ExportVideosCallable extends ProgressCallable<ProgressInfo> {

    /**
     * The three constants after this one share ExportAlbumCallable's values, so whoever reads the
     * result can use the same keys for album and video exports.
     */
    public static String EXTRA_ALBUM_PATH = "EXTRA_PATH";
    public static String TYPE_FULL_PATH = ExportAlbumCallable.TYPE_FULL_PATH;
    public static String TYPE_SS = ExportAlbumCallable.TYPE_SS;
    public static String EXTRA_STORAGE_TYPE = ExportAlbumCallable.EXTRA_STORAGE_TYPE;

    private final String exportAlbumPath;    
    private final List<MediaItem> mediaItems;
    private VideoEncryptionDelegator picEnc;

    public ExportVideosCallable(VideoEncryptionDelegator picEnc,
                               List<MediaItem> mediaItems,
                               String exportAlbumPath) {
        super(null);
        this.exportAlbumPath = exportAlbumPath;
        this.picEnc = picEnc;
        this.mediaItems = mediaItems;
    }

    @Override
    public ProgressInfo call() throws Exception {
        int success = 0;
        int total = mediaItems.size();

        int done = 0;
        for(MediaItem mediaItem : mediaItems) {
            // The database row and subtitle file are touched only when decryption reports success.
            boolean isDecrypted = picEnc.decryptVideo(exportAlbumPath, mediaItem.getPath());
            if (isDecrypted) {
                success++;
                DbAdapter.getSingleInstance().deleteItem(mediaItem.getId());
                
                // The subtitle path is the item path with its extension removed plus ".srt", so
                // "/a/clip.vl" would look for "/a/clip.srt".
                File txtFile = new File(FileUtils.getFileNameWithoutExt(mediaItem.getPath()) + ".srt");
                if(txtFile.exists()) {
                    txtFile.delete();
                }
            }

            // Progress is published before done is incremented, so the reported values run from 0
            // to total-1.
            publishProgress(done, total);
            done++;
        }

        ProgressInfo info = ProgressInfo.get(success, total);
        info.setExtra(EXTRA_ALBUM_PATH, exportAlbumPath);
        info.setExtra(EXTRA_STORAGE_TYPE, TYPE_FULL_PATH);
        return info;
    }
}
