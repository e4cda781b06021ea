/*
 * Defines the view, model and presenter interfaces of the gallery screen that GalleryPresenter
 * connects. The view exposes progress, dialog, ad and list hooks plus its context and lifecycle
 * owners; the model exposes albums and items both as LiveData and as plain getters; the presenter
 * receives lifecycle and user events from the screen.
 */
package fragments.mvp.gallery;

import albums.AlbumsProvider;
import albums.VideoItem;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelStoreOwner;

import fragments.FolderAddDialog;
import fragments.SystemFolderSelectDialog;
import fragments.mvp.IBaseContract;

import java.util.ArrayList;
import java.util.List;

import tasks.TaskRunnerViewModel;

public class IGalleryContract {
    /**
     * Display side; the progress methods are driven by the task runner's loading and progress
     * LiveData, and the ad methods follow the presenter's lifecycle hooks.
     */
    interface IView extends IBaseContract.IBaseView {
        void progressSetContent(String content);

        void progressSetTitle(String title);

        void progressShow();

        void progressHide();

        void initAdvertisement();

        void removeAdvertisement();

        void stopAdvertisement();

        void resumeAdvertisement();

        /**
         * The position indexes the name array passed to setAlbums.
         */
        void setSelectedAlbum(int selectedSpinnerPosition);

        void setAlbums(String[] albumNameList);

        void loadImages(ArrayList<VideoItem> it);

        void notifyImagesUpdated();

        /**
         * progress and total are the counts carried by the task's result, and uriList its extra
         * URIs.
         */
        void promptImportResults(int progress, int total, List<Uri> uriList);

        void promptFolderSelection(SystemFolderSelectDialog.onSetFolderListener listener);

        void promptAddFolderSelection(FolderAddDialog.onFinish listener);

        void markAsDirty();

        void showNoPictureSelected();

        void showAlbumNotFound();

        void updateHideStatus(String hideText);

        void updateSelectAllButton(String selectAllText);

        void updateSelectAllDrawable(int drawable);

        void showWarningDialog();

        void showKitKatFilePermissionIssueDialog();

        @Override
        Context getContext();

        @Override
        LifecycleOwner getLifeCycleOwner();

        @Override
        ViewModelStoreOwner getViewModelStoreOwner();
    }

    /**
     * GalleryPresenter switch-maps getSelectedAlbum into loadAlbum and calls selectAlbum to change
     * or reload the current album.
     */
    interface IModel extends IBaseContract.IBaseModel {
        void configure(ViewModelStoreOwner viewModelStoreOwner, Context context);

        MutableLiveData<AlbumsProvider.BucketEntry> getSelectedAlbum();

        MutableLiveData<ArrayList<VideoItem>> loadAlbum(AlbumsProvider.BucketEntry bucketEntry);

        MutableLiveData<AlbumsProvider.BucketEntry[]> loadAlbums();

        TaskRunnerViewModel getTaskRunnerViewModel();

        AlbumsProvider.BucketEntry getSelectedAlbumValue();

        AlbumsProvider.BucketEntry[] getAlbums();

        void selectAlbum(AlbumsProvider.BucketEntry selectedAlbum);

        /**
         * The presenter mutates the checked flags of these items directly, then reads
         * getSelectedItemsCount and getCheckedItemList after those changes.
         */
        List<VideoItem> getItemList();

        int getSelectedItemsCount();

        List<VideoItem> getCheckedItemList();
    }

    /**
     * onSaveInstanceState and onCreateView carry the selected album position across recreation;
     * onPause, onResume and onDestroy drive the view's advertisement.
     */
    interface IPresenter extends IBaseContract.IBasePresenter {
        void loadAlbums();

        void onAlbumSelected(int position);

        void onPause();

        void onDestroy();

        void onTogglePressed();

        void onHidePressed();

        void onResume();

        void onCreateView(Bundle savedInstanceState);

        void onSaveInstanceState(Bundle outState);

        void onImageItemClick(View view, int position);
    }
}
