package fragments.mvp.video.tasks;

import database.DbAdapter;

import encryption.VideoEncryptionDelegator;

import folders.MediaItem;

import java.io.File;
import java.util.List;

import library.FileUtils;

import tasks.ProgressCallable;
import tasks.ProgressInfo;

/**
 * Deletes each item's video and thumbnail and drops its database row; returns how many succeeded
 * out of the total.
 */
public class DeleteVideosCallable extends ProgressCallable<ProgressInfo> {

    private final VideoEncryptionDelegator enc;
    private final List<MediaItem> mediaItems;
    private final String albumPath;

    public DeleteVideosCallable(VideoEncryptionDelegator enc, List<MediaItem> mediaItems, String albumPath) {
        super(null);
        this.mediaItems = mediaItems;
        this.enc = enc;
        this.albumPath = albumPath;        
    }
    
    @Override
    public ProgressInfo call() throws Exception {
        int done = 0, total = mediaItems.size();
        int numDeleted = 0;
        for(MediaItem mediaItem : mediaItems) {
            boolean isDeleted = new File(mediaItem.getPath()).delete();
            if (isDeleted) {
                numDeleted++;
                new File(mediaItem.getThumbPath()).delete();
                // The row is removed only after a successful delete, so a failed item stays
                // listed.
                DbAdapter.getSingleInstance().deleteItem(mediaItem.getId());
                
                // Removes the subtitle file sharing the video's base name, if present.
                File txtFile = new File(FileUtils.getFileNameWithoutExt(mediaItem.getPath()) + ".srt");
                if(txtFile.exists()) {
                    txtFile.delete();
                }
            }

            // Progress is published before incrementing, so the last report is total - 1, not
            // total.
            publishProgress(done, total);
            done++;                
        }
        return new ProgressInfo(numDeleted, total);
    }    
}
