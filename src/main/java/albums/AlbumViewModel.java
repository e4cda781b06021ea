/*
 * Keeps the bucket list for an album screen across configuration changes, loading it once on first
 * request through AlbumsProvider with the application context.
 */
package albums;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class AlbumViewModel extends ViewModel {

    private MutableLiveData<AlbumsProvider.BucketEntry[]> entries;
    /**
     * The application context is used instead of an activity, so the view model holds no screen
     * that may be destroyed while it lives on.
     */
    private Context context;
    private AlbumsProvider mAlbumProvider = new AlbumsProvider("image");

    public AlbumViewModel(Application app) {
        this.context = app.getApplicationContext();
    }

    public MutableLiveData<AlbumsProvider.BucketEntry[]> getEntries() {
        if (entries == null) {
            entries = new MutableLiveData<>();
            // Loads synchronously on the calling thread, and setValue must run on the main thread;
            // later calls return the cached LiveData without querying again.
            entries.setValue(mAlbumProvider.getAlbumsPreHoneyComb(context));
        }
        return entries;
    }
}
