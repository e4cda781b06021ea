/*
 * Keeps the video album list, the chosen album and that album's videos as LiveData, reading them
 * through AlbumsProvider and LocalAlbum. Each LiveData is created lazily. The album list loads
 * once, on the first getEntries call. The videos reload on every loadAlbum call. Before loading,
 * the plain getters return an empty array or list.
 */
package fragments.mvp.gallery.viewmodel;

import albums.AlbumsProvider;
import albums.AlbumsProvider.BucketEntry;
import albums.LocalAlbum;
import albums.VideoItem;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumViewModel extends ViewModel {

    private static String VIDEO = "video";

    private Context context;

    private MutableLiveData<BucketEntry[]> entries;
    private MutableLiveData<BucketEntry> selectedEntry;
    private MutableLiveData<ArrayList<VideoItem>> items;
    private AlbumsProvider mAlbumProvider;

    {
        mAlbumProvider = new AlbumsProvider(VIDEO);
    }

    public AlbumViewModel(Context context) {
        // Keeping the application context avoids holding on to a caller such as an activity after
        // it is destroyed.
        this.context = context.getApplicationContext();
    }

    public BucketEntry[] getAlbums() {
        if (entries == null) {
            return new BucketEntry[]{};
        }
        return entries.getValue();
    }


    public MutableLiveData<BucketEntry[]> getEntries() {
        if (entries == null) {
            entries = new MutableLiveData<>();
            // Queried once; later calls return the same LiveData without refreshing.
            entries.setValue(mAlbumProvider.getAlbumsPreHoneyComb(context));
        }
        return entries;
    }

    public List<VideoItem> getImageItems() {
        if (items == null) {
            return Collections.emptyList();
        }
        return items.getValue();
    }


    public MutableLiveData<BucketEntry> getSelectedAlbum() {
        if (selectedEntry == null) {
            selectedEntry = new MutableLiveData<>();
        }
        return selectedEntry;
    }

    public BucketEntry getSelectedAlbumValue() {
        // Returns null rather than an empty value when nothing has been selected.
        if (selectedEntry == null)
            return null;
        else {
            return selectedEntry.getValue();
        }
    }

    public MutableLiveData<ArrayList<VideoItem>> loadAlbum(BucketEntry entry) {
        if (items == null) {
            items = new MutableLiveData<>();
        }
        // The query runs on the calling thread, and setValue requires the main thread, so
        // loadAlbum must be called there.
        LocalAlbum localAlbum = new LocalAlbum(context, VIDEO, entry.bucketId, false, entry.bucketName);
        items.setValue(localAlbum.getVideoItems());
        return items;
    }

    public void selectAlbum(@NonNull BucketEntry entry) {
        if (selectedEntry == null) {
            selectedEntry = new MutableLiveData<>();
        }
        selectedEntry.setValue(entry);
    }

}
