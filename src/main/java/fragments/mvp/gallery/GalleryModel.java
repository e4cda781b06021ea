/*
 * Model side of the gallery screen. configure must run before any other call, because it obtains
 * an AlbumViewModel and a TaskRunnerViewModel from the given store owner, and the other methods
 * read from them. Album entries, the selected album and the loaded items all come from the
 * AlbumViewModel, either passed through or filtered by their checked flag. Because the instances
 * come from ViewModelProvider, the same owner receives the same view models again, so this state
 * survives while that owner's store lives.
 */
package fragments.mvp.gallery;

import albums.AlbumsProvider;
import albums.VideoItem;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import fragments.mvp.BaseModel;
import fragments.mvp.gallery.viewmodel.AlbumViewModel;
import fragments.mvp.gallery.viewmodel.MyAlbumViewModelFactory;

import java.util.ArrayList;
import java.util.List;

import tasks.TaskRunnerViewModel;

public class GalleryModel extends BaseModel implements IGalleryContract.IModel {
    private AlbumViewModel albumViewModel;
    private TaskRunnerViewModel taskRunnerViewModel;

    @Override
    public void configure(ViewModelStoreOwner viewModelStoreOwner, Context context) {
        // AlbumViewModel needs a factory because it is built with a Context, whereas
        // TaskRunnerViewModel uses the default provider.
        albumViewModel = new ViewModelProvider(viewModelStoreOwner, new MyAlbumViewModelFactory(context)).get(AlbumViewModel.class);
        taskRunnerViewModel = new ViewModelProvider(viewModelStoreOwner).get(TaskRunnerViewModel.class);
    }

    @Override
    public AlbumsProvider.BucketEntry[] getAlbums() {
        return albumViewModel.getAlbums();
    }

    @Override
    public List<VideoItem> getCheckedItemList() {
        // A new list is built on each call, holding only the items whose checked flag is set, in
        // their original order.
        List<VideoItem> items = new ArrayList<>();
        for (VideoItem i : albumViewModel.getImageItems()) {
            if (i.isChecked())
                items.add(i);
        }
        return items;
    }

    @Override
    public List<VideoItem> getItemList() {
        return albumViewModel.getImageItems();
    }

    @Override
    public MutableLiveData<AlbumsProvider.BucketEntry> getSelectedAlbum() {
        return albumViewModel.getSelectedAlbum();
    }

    @Override
    public AlbumsProvider.BucketEntry getSelectedAlbumValue() {
        return albumViewModel.getSelectedAlbumValue();
    }

    @Override
    public int getSelectedItemsCount() {
        // The count is taken over getCheckedItemList, which is already filtered, so the result
        // equals that list's size; for example, 3 checked items out of 10 give 3.
        int count = 0;
        for (VideoItem i : getCheckedItemList()) {
            if (i.isChecked()) {
                count = count + 1;
            }
        }
        return count;
    }

    @Override
    public TaskRunnerViewModel getTaskRunnerViewModel() {
        return taskRunnerViewModel;
    }

    @Override
    public MutableLiveData<ArrayList<VideoItem>> loadAlbum(AlbumsProvider.BucketEntry entry) {
        // Returns LiveData for the presenter to observe rather than the items themselves.
        return albumViewModel.loadAlbum(entry);
    }

    @Override
    public MutableLiveData<AlbumsProvider.BucketEntry[]> loadAlbums() {
        return albumViewModel.getEntries();
    }

    @Override
    public void selectAlbum(AlbumsProvider.BucketEntry entry) {
        albumViewModel.selectAlbum(entry);
    }
}
