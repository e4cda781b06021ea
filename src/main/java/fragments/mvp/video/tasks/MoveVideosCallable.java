/*
 * Moves each item to dest under folderId through MediaItem.moveFileTo and counts how many moves
 * report success out of the total.
 */
package fragments.mvp.video.tasks;

import folders.MediaItem;

import java.util.List;

import tasks.ProgressCallable;
import tasks.ProgressInfo;

public class MoveVideosCallable extends ProgressCallable<ProgressInfo> {
    
    private final List<MediaItem> mediaItems;
    private final String dest;
    private final long folderId;
    
    public MoveVideosCallable(List<MediaItem> mediaItems,
                             String dest,
                             long folderId) {
        super(null);
        this.dest = dest;
        this.mediaItems = mediaItems;
        this.folderId = folderId;
    }
    
    @Override
    public ProgressInfo call() throws Exception {
        int total = mediaItems.size();
        int numItemsMoved = 0;
        int done = 0;
        for(MediaItem mediaItem : mediaItems) {        
            boolean moved = mediaItem.moveFileTo(dest, folderId);
            // Here done is incremented before publishing, so progress runs from 1 to total. The
            // delete and export tasks instead report from 0 to total-1.
            done++;
            publishProgress(done, total);
            if (moved) {
                numItemsMoved++;
            }
        }

        return new ProgressInfo(numItemsMoved, total);
    }
}
