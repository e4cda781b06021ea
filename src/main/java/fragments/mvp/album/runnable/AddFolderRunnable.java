/*
 * Wraps a folder-tap action as a Runnable that forwards to the Callback when run, and does nothing
 * if no callback was given.
 */
package fragments.mvp.album.runnable;

public class AddFolderRunnable implements Runnable{
    private final Callback callback;

    public AddFolderRunnable(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if(callback != null){
            callback.onFolderTap();
        }
    }

    public interface Callback {
        void onFolderTap();
    }
}
