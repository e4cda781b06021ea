/*
 * Keeps a screen's video list in LiveData and reloads it in the background through VideosCallable.
 * The results event reports whether each load succeeded. Every accessor creates items lazily, so
 * the methods can be called in any order.
 */
package fragments.mvp.video.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import folders.MediaItem;

import fragments.mvp.video.tasks.VideosCallable;

import java.util.Collections;
import java.util.List;

import tasks.SingleLiveEvent;
import tasks.TaskRunner;

public class VideoRepositoryViewModel extends ViewModel {
    private MutableLiveData<List<MediaItem>> items;    
    private SingleLiveEvent<Boolean> results = new SingleLiveEvent<Boolean>();
    private TaskRunner mRunner = new TaskRunner();

    public SingleLiveEvent<Boolean> getLoadVideosResults() {
        return results;
    }    

    /**
     * Only when this method creates items does it seed an empty list. If getVideosLiveData or
     * loadVideos created items first, this can return null until a load finishes.
     */
    public List<MediaItem> getVideos() {
        if(items == null) {
            items = new MutableLiveData<List<MediaItem>>();
            items.setValue(Collections.<MediaItem>emptyList());
        }
        return items.getValue();
    }

    public MutableLiveData<List<MediaItem>> getVideosLiveData() {
        if(items == null) {
            items = new MutableLiveData<List<MediaItem>>();
        }
        return items;
    }
        
    public void loadVideos(long folderId) {
        if(items == null) {
            items = new MutableLiveData<List<MediaItem>>();
        }
        
        // On completion it posts the list first and then true. postValue allows the call from a
        // background thread. An error posts only false and leaves the previous list in place.
        mRunner.executeAsync(new VideosCallable(folderId),  new TaskRunner.Callback<List<MediaItem>>() {
            @Override
            public void onComplete(List<MediaItem> result) {
                items.postValue(result);
                results.postValue(true);
            }

            @Override
            public void onError(Exception e) {
                results.postValue(false);
            }  
        
            @Override
            public void onStart() {
            }          
        });
    }

    public void reset() {
        if(items == null) {
            items = new MutableLiveData<List<MediaItem>>();
        }
        // setValue must be called on the main thread, unlike the postValue calls in loadVideos.
        items.setValue(Collections.<MediaItem>emptyList());
    }    

    @Override
    protected void onCleared() {
        // Releases the task runner when the ViewModel is cleared.
        mRunner.shutdown();
    }
}
