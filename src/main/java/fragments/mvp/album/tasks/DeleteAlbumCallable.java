/*
 * Deletes an album in the background. For each media item it removes the file, the thumbnail, the
 * database row and the sibling .srt file, and publishes progress after each item. It then removes
 * the folder directory recursively and deletes the folder's database row. The item list is loaded
 * from the database when the task is built, so items added after that are not covered.
 */
package fragments.mvp.album.tasks;

import database.DbAdapter;

import folders.CFolder;
import folders.MediaItem;

import java.io.File;
import java.util.ArrayList;

import library.FileUtils;

import tasks.ProgressCallable;
import tasks.ProgressInfo;

public class DeleteAlbumCallable extends ProgressCallable<ProgressInfo> {
    private CFolder folder;
    private final DbAdapter mDb;
    private final ArrayList<MediaItem> mediaItems;

    public DeleteAlbumCallable(CFolder folder) {
        super(null);
        this.folder = folder;
        mDb = DbAdapter.getSingleInstance();
        mediaItems = mDb.getItems(folder.getId());
    }

    private void deleteFolderAndFiles(){
        File folderFile = new File(folder.getPath());
        if(folderFile.exists()){
            FileUtils.DeleteRecursive(folderFile);
        }
    }

    @Override
    public ProgressInfo call() throws Exception {
        folder.getPath();
        int totalProgress = mediaItems.size();
        int itemId = 0;
        int progress = 0;

        for(MediaItem mediaItem : mediaItems){
            File dFile = new File(mediaItem.getPath());
            // progress is raised before the deletes, so the first report reads 1 of total; with
            // three items the reports go 1, 2, 3 of 3.
            progress++;
            if(dFile.exists()){
                dFile.delete();
            }

            dFile = new File(mediaItem.getThumbPath());
            if(dFile.exists()){
                dFile.delete();
            }

            DbAdapter.getSingleInstance().deleteItem(mediaItem.getId());

            dFile = new File(FileUtils.getFileNameWithoutExt(mediaItem.getPath())+ ".srt");
            if(dFile.exists()){
                dFile.delete();
            }
            itemId++;
            publishProgress(progress,totalProgress);
        }
        deleteFolderAndFiles();
        DbAdapter.getSingleInstance().deleteFolder(folder.getId());
        return new ProgressInfo(itemId,totalProgress);
    }
}
