/*
 * Exports an album by decrypting each stored item to a target path. Each item that exports removes
 * its database row and sibling .srt file, while items whose decryption reports failure keep their
 * row. The result counts successful exports against the total. It also carries the target path and
 * a marker showing that this is a full file path rather than a scoped-storage name.
 */
package fragments.mvp.album.tasks;

import database.DbAdapter;

import encryption.VideoEncryptionDelegator;

import folders.CFolder;
import folders.MediaItem;

import java.io.File;
import java.util.ArrayList;

import library.FileUtils;

import tasks.ProgressCallable;
import tasks.ProgressInfo;

public class ExportAlbumCallable extends ProgressCallable<ProgressInfo> {
    public static String EXTRA_ALBUM_PATH = "EXTRA_PATH";
    public static String EXTRA_STORAGE_TYPE = "EXTRA_STORAGE_TYPE";

    /**
     * Storage-type markers stored in the result extras: TYPE_SS marks scoped-storage exports and
     * TYPE_FULL_PATH marks plain file-path exports.
     */
    public static String TYPE_SS = "0";
    public static String TYPE_FULL_PATH = "1";

    private final ArrayList<MediaItem> mediaItems;
    private VideoEncryptionDelegator picEnc;
    private final DbAdapter mDb;
    private final String exportAlbumPath;

    public ExportAlbumCallable(VideoEncryptionDelegator picEnc, CFolder folder, String exportAlbumPath) {
        super(null);
        this.exportAlbumPath = exportAlbumPath;
        this.picEnc = picEnc;
        mDb = DbAdapter.getSingleInstance();
        mediaItems = mDb.getItems(folder.getId());
    }

    @Override
    public ProgressInfo call() throws Exception {
        int itemId = 0;
        String exportAlbumPath = this.exportAlbumPath;
        int totalItems = mediaItems.size();
        int position = 0;
        for(MediaItem mediaItem : mediaItems){
            boolean exportIt = picEnc.decryptVideo(exportAlbumPath,mediaItem.getPath());
            if(exportIt){
                DbAdapter.getSingleInstance().deleteItem(mediaItem.getId());

                File dFile = new File(FileUtils.getFileNameWithoutExt(mediaItem.getPath())+".srt");
                if(dFile.exists()){
                    dFile.delete();
                }

                itemId++;
            }
            // position is published before it is incremented, so with three items the reports are
            // 0, 1, 2 of 3.
            publishProgress(position,totalItems);
            position++;
        }
        ProgressInfo progressInfo = ProgressInfo.get(itemId,totalItems);
        progressInfo.setExtra(EXTRA_ALBUM_PATH,this.exportAlbumPath);
        progressInfo.setExtra(EXTRA_STORAGE_TYPE,TYPE_FULL_PATH);
        return progressInfo;
    }
}
