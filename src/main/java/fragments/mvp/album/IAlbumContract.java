/*
 * Defines the view, presenter and model contracts for the album screen. The presenter calls into
 * the view to prompt, show progress and handle ads, and it reads task view models and folder
 * LiveData from the model. The view in turn forwards user events and lifecycle events to the
 * presenter.
 */
package fragments.mvp.album;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelStoreOwner;

import folders.CFolder;

import fragments.mvp.IBaseContract;
import fragments.mvp.album.tasks.DeleteAlbumTaskRunnerViewModel;
import fragments.mvp.album.tasks.ExportAlbumTaskRunnerViewModel;

import java.util.ArrayList;

import library.renderer.RenderRecyclerViewAdapter;

import storage.scopedstorage.saf.document.DocumentFileWrapper;

/**
 * A plain holder class; its three interfaces are package-private, so only this package can
 * implement them.
 */
public class IAlbumContract {

    /**
     * Besides dialogs and ads, it exposes the context, activity and adapter that the presenter
     * uses.
     */
    interface IView extends IBaseContract.IBaseView {
        void destroyBannerAdvertisement();

        Activity getActivity();

        RenderRecyclerViewAdapter getAdapter();

        Context getContext();

        int getSettingRequestCode();

        /**
         * Every progress method takes the id of the progress display it targets and may throw;
         * callers catch and drop these exceptions.
         */
        void hideProgress(int progressId) throws Exception;

        void initializeGridView();

        void loadAdvertisement();

        void pauseBannerAdvertisement();

        void promptAddFolder();

        void promptRenameFolder(CFolder folder);

        void promptResult(String result);

        void promptSelectFolder(CFolder folder);

        void refresh();

        void removeAdvertisement();

        void resumeBannerAdvertisement();

        void setAlbumAdapter(ArrayList<CFolder> folders);

        void setProgress(int progressId, int progress) throws Exception;

        void setProgressContent(int progressId, String content) throws Exception;

        void setProgressMax(int progressId, int max) throws Exception;

        void setProgressTitle(int progressId, String title) throws Exception;

        void showAlbum(View v, CFolder folder);

        void showDeleteAlbumConfirmation(CFolder folder);

        void showHelp();

        /**
         * The runnable passed in is the action to run once the password is confirmed.
         */
        void showPasswordConfirmationDialog(Runnable runnable);

        void showProgress(int progressType) throws Exception;

        void showSettings();

        void showStealthMode();

        void showUpgradeDialog();

        void startAddFolder();

        void startPhotoGallery(CFolder folder);

        void stopImageLoader();

        void toastFolderExists();

        void toastFolderNotWritable();

        void toastRenameFailed();
    }

    /**
     * Mixes user events with lifecycle calls forwarded by the view.
     */
    interface IPresenter extends IBaseContract.IBasePresenter {

        void onAlbumClick(View view, int position);

        void onAlbumDeleteConfirmed(CFolder folder);

        void onAlbumMenuOptionClick(CFolder folder, MenuItem item);

        void onCreateView(Bundle savedInstanceState);

        void onDestroy();

        void onFloatingActionBarTap();

        /**
         * Two export entry points: a writable file-system path with an option to save it as the
         * default, or a storage-access document.
         */
        void onFolderSelected(CFolder folder, String path, boolean isDefault);

        void onFolderSelected(CFolder folder, DocumentFileWrapper selectedDocument);

        void onOptionsItemSelected(MenuItem item);

        void onPause();

        void onResume();

        void onShowSettings();

        void reloadAlbums();

        void renameFolder(CFolder folder, String newName);

    }

    /**
     * `configure` must be given a store owner and context before the other getters are used.
     */
    interface IModel extends IBaseContract.IBaseModel {

        void configure(ViewModelStoreOwner viewModelStoreOwner, Context context);

        DeleteAlbumTaskRunnerViewModel getDeleteTaskRunnerViewModel();

        ExportAlbumTaskRunnerViewModel getExportTaskRunnerViewModel();

        /**
         * A mutable LiveData list of folders; `refreshFolders` reloads it, and the presenter
         * observes it to feed the adapter.
         */
        MutableLiveData<ArrayList<CFolder>> getFolders();

        void refreshFolders();

    }
}
