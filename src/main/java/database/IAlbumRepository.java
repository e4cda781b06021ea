/*
 * Album and video operations over folders and their items; deletes and saves report success as a
 * boolean.
 */
package database;

import folders.CFolder;
import folders.MediaItem;

import java.util.List;

import library.renderer.BaseItemRenderer;

public interface IAlbumRepository extends IRepository {
    List<BaseItemRenderer> albums();
    
    boolean deleteAlbum(long folder_id);
    
    boolean deleteVideo(long media_id);
    
    List<MediaItem> getVideos(long folder_id);
    
    boolean saveAlbum(CFolder folder);
}
