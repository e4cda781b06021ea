/*
 * Defers showing an album: the folder and view captured at construction are handed to the
 * callback's onShowAlbum when run. A null callback makes run a no-op.
 */
package fragments.mvp.album.runnable;

import android.view.View;

import folders.CFolder;

public class ShowAlbumRunnable implements Runnable{
    private ShowAlbumRunnable.Callback callback;
    private CFolder folder;
    private View view;

    public ShowAlbumRunnable(CFolder folder, View view, ShowAlbumRunnable.Callback callback) {
        this.folder = folder;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void run() {
        if(callback != null){
            callback.onShowAlbum(view,folder);
        }
    }

    public interface Callback{
        void onShowAlbum(View vew, CFolder folder);
    }
}
