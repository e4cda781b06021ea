/*
 * When called, for example by a TaskRunner, it returns the database singleton's items for one
 * folder id.
 */
package fragments.mvp.video.tasks;

import database.DbAdapter;

import folders.MediaItem;

import java.util.List;
import java.util.concurrent.Callable;

public class VideosCallable implements Callable<List<MediaItem>> {

    private long folderId;

    public VideosCallable(long folderId) {
        this.folderId = folderId;
    }
    
    @Override
    public List<MediaItem> call() throws Exception {
        return DbAdapter.getSingleInstance().getItems(folderId);
    }
}
