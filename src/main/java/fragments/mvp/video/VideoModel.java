/*
 * Supplies the video screen's model by fetching four ViewModels from the given
 * ViewModelStoreOwner: the video repository and the delete, move and export task runners.
 * configure must run before any getter or loadVideos, because every field is null until then; the
 * presenter calls it first in its constructor. The video list flows from loadVideos into the
 * repository, which publishes it through the LiveData that getVideos returns.
 */
package fragments.mvp.video;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import folders.MediaItem;

import fragments.mvp.video.tasks.DeleteVideosTaskRunnerViewModel;
import fragments.mvp.video.tasks.ExportVideosTaskRunnerViewModel;
import fragments.mvp.video.tasks.MoveVideosTaskRunnerViewModel;
import fragments.mvp.video.viewmodel.VideoRepositoryViewModel;

import java.util.List;

public class VideoModel implements IVideoContract.IModel {
    private VideoRepositoryViewModel mVideoViewModel;
    private DeleteVideosTaskRunnerViewModel mDeleteTaskRunnerViewModel;
    private ExportVideosTaskRunnerViewModel mExportTaskRunnerViewModel;
    private MoveVideosTaskRunnerViewModel mMoveTaskRunnerViewModel;

    @Override
    public void configure(ViewModelStoreOwner owner, Context context) {
        // ViewModelProvider returns the instance already stored for this owner and class when one
        // exists, so a recreated owner reconnects to the same repository and any task still
        // running.
        mVideoViewModel = new ViewModelProvider(owner).get(VideoRepositoryViewModel.class);
        mDeleteTaskRunnerViewModel = new ViewModelProvider(owner).get(DeleteVideosTaskRunnerViewModel.class);
        mMoveTaskRunnerViewModel = new ViewModelProvider(owner).get(MoveVideosTaskRunnerViewModel.class);
        mExportTaskRunnerViewModel = new ViewModelProvider(owner).get(ExportVideosTaskRunnerViewModel.class);
    }

    @Override
    public DeleteVideosTaskRunnerViewModel getDeleteTaskRunnerViewModel() {
        return mDeleteTaskRunnerViewModel;
    }

    @Override
    public ExportVideosTaskRunnerViewModel getExportTaskRunnerViewModel() {
        return mExportTaskRunnerViewModel;
    }

    @Override
    public MoveVideosTaskRunnerViewModel getMoveTaskRunnerViewModel() {
        return mMoveTaskRunnerViewModel;
    }

    @Override
    public MutableLiveData<List<MediaItem>> getVideos() {
        // This returns the repository's own LiveData, so an observer registered once receives
        // every later result of loadVideos.
        return mVideoViewModel.getVideosLiveData();
    }

    @Override
    public void loadVideos(long folderId) {
        mVideoViewModel.loadVideos(folderId);
    }
}
