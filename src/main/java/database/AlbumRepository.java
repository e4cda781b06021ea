/*
 * Implements IAlbumRepository by forwarding each call to the DbAdapter given at construction, so
 * albums and videos come from the folder and item tables. Albums come back as BaseItemRenderer
 * entries in the adapter's name order.
 */
package database;

import folders.CFolder;
import folders.MediaItem;

import java.util.ArrayList;
import java.util.List;

import library.renderer.BaseItemRenderer;

public class AlbumRepository implements IAlbumRepository {

    private DbAdapter mDb;

    public AlbumRepository(DbAdapter db) {
        mDb = db;
    }

    @Override
    public List<BaseItemRenderer> albums() {
        ArrayList<CFolder> folders = mDb.getFolderArrays();
        List<BaseItemRenderer> albums = new ArrayList<BaseItemRenderer>();
        // Each folder is copied into the new list because a List<CFolder> cannot be returned as a
        // List<BaseItemRenderer>.
        for (CFolder folder : folders) {
            albums.add(folder);
        }
        return albums;
    }

	@Override
	public boolean deleteAlbum(long folder_id) {
		return mDb.deleteFolder(folder_id);
	}

	@Override
	public boolean deleteVideo(long media_id) {
		return mDb.deleteItem(media_id);
	}

	@Override
	public List<MediaItem> getVideos(long folder_id) {
		return mDb.getItems(folder_id);
	}

	@Override
	public boolean saveAlbum(CFolder folder) {
		return mDb.saveFolder(folder);
	}
}
