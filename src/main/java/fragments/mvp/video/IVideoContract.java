/*
 * Declares the three roles of the album video screen as nested interfaces with no access modifier,
 * so only classes in fragments.mvp.video can implement or use them. IView lists what the screen
 * can show, prompt or start. IPresenter lists the user and lifecycle events it receives. IModel
 * exposes the video list and the task runners. Nothing here runs or holds state; the types only
 * fix the calls that implementations make on one another.
 */
package fragments.mvp.video;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelStoreOwner;

import folders.CFolder;
import folders.MediaItem;

import fragments.mvp.IBaseContract;

import java.util.List;

import tasks.TaskRunnerViewModel;

/**
 * The view, presenter and model contracts for the video screen of one album.
 */
public class IVideoContract {

    /**
     * Each progress method takes a progressType, so several progress displays can be driven
     * through one set of calls, told apart only by that value.
     */
    interface IView extends IBaseContract.IBaseView {
        void destroyBannerAdvertisement();

        void destroyInterstitial();

        void hideProgress(int progressType);

        void initializeBannerAdvertisement();

        void initializeGridView();

        void initializeInterstitial();

        boolean isInActionMode();

        void markAsDirty();

        void notifyDataSetChanged();

        void pauseBannerAdvertisement();

        void promptFolder();

        void promptFolderScopeStorage();

        void promptResult(String message);

        void registerBusStation();

        void reloadVideos();

        void removeActionMode();

        void removeBannerAdvertisement();

        void resumeBannerAdvertisement();

        void selectAlbumToMoveTo();

        void setAdapter(List<MediaItem> videos);

        void setNumberOfSelectedPictures(int num);

        void setProgress(int progressType, int progress);

        void setProgressContent(int progressType, String message);

        void setProgressMax(int progressType, int max);

        void setProgressTitle(int progressType, String title);

        void showDeleteConfirmation();

        void showProgress(int progressType);

        void showSortingDialog();

        void startActionMode();

        void startInterstitial();

        void startVideo(String filePath);

        void startVideoMessage(String path, String uri);

        /**
         * Overloaded: this form names a bucket by its long id, and the next one takes no argument.
         */
        void startVideoPickerActivity(long bucketId);

        void startVideoPickerActivity();

        void stopImageLoader();

        void toastNoPermission();

        void toastSelectedFolderIsEmpty();

        void toastSelectedFolderIsTheSame();

        void unregisterBusStation();
    }

    interface IPresenter extends IBaseContract.IBasePresenter {
        /**
         * VideoActivity picks its login timeout from values of this same enum, such as 3 h for
         * VIEWING and 8 s for IDLE.
         */
        VideoFragment.VIDEO_MODE getVideoMode();

        /**
         * Takes no argument, unlike the model's loadVideos(long folderId), so the presenter must
         * supply the album id itself.
         */
        void loadVideos();

        void onActivityCreated();

        void onCreateView(Bundle savedInstanceState);

        void onDelete();

        void onDeleteConfirmed();

        void onDestroy();

        /**
         * The same choice can arrive as a plain path with a flag to keep it as the default
         * location, or as a Uri through the scoped-storage variant below.
         */
        void onFolderSelected(String folderPath, boolean saveAsDefaultLocation);

        void onFolderSelectedScopedStorage(Uri uri);

        void onInitializeAds();

        void onInterstitialExit();

        void onInterstitialShown();

        void onItemClick(ActionMode mode, View view, int position);

        void onItemLongClick(ActionMode mode, View view, int position);

        void onMove();

        /**
         * Receives the new album's path together with its long id.
         */
        void onMoveFolderCreated(String newAlbumPath, long newAlbumId);

        void onMoveFolderSelected(CFolder folder);

        void onOptionsItemMenuSelected(MenuItem item);

        void onPause();

        void onPlayingVideoEnded();

        void onRefreshVideos();

        void onResetCheckedVideos();

        void onResume();

        void onSaveInstanceState(Bundle outState);

        void onSelectFolderToExport();

        void onStartVideoMessageConfirmation(String srcPath, String destPath, boolean dontShowAgain);

        void onStartVideoPickerActivity();

        void onToggleAllVideos();

        void playSelectedVideo();

        void setVideoMode(VideoFragment.VIDEO_MODE mode);
    }

    /**
     * Separate getters for the delete, export and move runners let each kind of task be run and
     * observed apart.
     */
    interface IModel extends IBaseContract.IBaseModel {
        void configure(ViewModelStoreOwner owner, Context context);

        TaskRunnerViewModel getDeleteTaskRunnerViewModel();

        TaskRunnerViewModel getExportTaskRunnerViewModel();

        TaskRunnerViewModel getMoveTaskRunnerViewModel();

        /**
         * Returned as MutableLiveData because loadVideos returns void, so callers observe this
         * list to get the results.
         */
        MutableLiveData<List<MediaItem>> getVideos();

        void loadVideos(long folderId);
    }
}
