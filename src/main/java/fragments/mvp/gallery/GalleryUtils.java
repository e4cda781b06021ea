/*
 * Reports whether any video in the list has a path outside primary storage, stopping at the first
 * such item; an empty list gives false.
 */
package fragments.mvp.gallery;

import albums.VideoItem;

import java.util.List;

import util.Utils;

public class GalleryUtils {
    static boolean isSecondaryStorage(List<VideoItem> albumList) {
        for (VideoItem item : albumList) {
            if (!Utils.Storage.isPrimaryStorage(item.getPath())) {
                return true;
            }
        }
        return false;
    }
}
