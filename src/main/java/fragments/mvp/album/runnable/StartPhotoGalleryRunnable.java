/*
 * Defers opening the photo gallery for one folder: run passes the captured folder to the callback,
 * and does nothing when the callback is null.
 */
package fragments.mvp.album.runnable;

import folders.CFolder;

public class StartPhotoGalleryRunnable implements Runnable{
    private final Callback callback;
    private CFolder folder;

    public StartPhotoGalleryRunnable(CFolder folders, Callback callback) {
        this.folder = folders;
        this.callback = callback;
    }

    @Override
    public void run() {
        if(callback != null){
            callback.onStartPhotoGallery(folder);
        }
    }

    public interface Callback{
        void onStartPhotoGallery(CFolder folder);
    }
}
