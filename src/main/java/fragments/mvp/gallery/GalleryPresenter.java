/*
 * Drives a gallery screen where the user picks a device album, checks video items, and imports the
 * checked ones into a chosen folder through a background task given an encryption delegator.
 * initialize wires the observers: selecting an album reloads the item list, and the task runner's
 * loading, progress and result LiveData drive the progress dialog and the final prompt. Checked
 * state lives on the VideoItem objects held by the model, which the presenter flips directly. The
 * presenter itself keeps only the toggle state and the album position, which is saved to and
 * restored from a Bundle.
 */
package fragments.mvp.gallery;

import albums.AlbumsProvider;
import albums.VideoItem;

import android.content.ContentResolver;
import android.os.Bundle;
import android.view.View;

import com.obbemex.videolocker.MyLicenseMgr;
import com.obbemex.videolocker.R;

import encryption.VideoEncryptionDelegator;

import folders.CFolder;

import fragments.FolderAddDialog;
import fragments.SystemFolderSelectDialog;
import fragments.mvp.BasePresenter;
import fragments.mvp.gallery.tasks.ImportVideoCallable;

import androidx.lifecycle.Transformations;

import java.util.List;

import storage.StorageUtils;

import tasks.TaskRunnerViewModel;

import widget.CheckableLinearLayout;

public class GalleryPresenter
        extends BasePresenter<IGalleryContract.IView, IGalleryContract.IModel>
        implements IGalleryContract.IPresenter {
    /**
     * Key used to store mSelectedAlbumPosition in the saved-instance Bundle and read it back in
     * onCreateView.
     */
    private static final String BUNDLE_POSITION = "position";

    /**
     * True when the next toggle press checks every item; only onTogglePressed flips it,
     * single-item clicks leave it unchanged.
     */
    private boolean isSelectAll = true;
    /**
     * -1 means no album has been chosen, so loadAlbums falls back to index 0; set by
     * onAlbumSelected and restored in onCreateView.
     */
    private int mSelectedAlbumPosition = -1;

    public GalleryPresenter(IGalleryContract.IView iView, IGalleryContract.IModel iModel) {
        super(iView, iModel);
    }

    @Override
    public void initialize() {
        // Configures the model with the view's store owner and context before any of its LiveData
        // is requested below.
        mModel.configure(mView.getViewModelStoreOwner(), mView.getContext());

        // Each album emission switches to a new loadAlbum source, so only the latest album
        // LiveData stays observed.
        Transformations.switchMap(mModel.getSelectedAlbum(), it -> mModel.loadAlbum(it))
                .observe(mView.getLifeCycleOwner(),
                        it1 -> mView.loadImages(it1));

        // While loading is true the progress dialog is titled and shown; a false value hides it.
        TaskRunnerViewModel taskRunnerViewModel = mModel.getTaskRunnerViewModel();
        taskRunnerViewModel.getIsLoading().observe(mView.getLifeCycleOwner(), it -> {
            if (it) {
                mView.progressSetTitle(getString(R.string.processing));
                mView.progressSetContent(getString(R.string.msg_processing_picture));
                mView.progressShow();
            } else {
                mView.progressHide();
            }
        });

        // Appends the task's counts to the message, e.g. progress 3 of total 10 gives the
        // processing text followed by "(3/10)".
        taskRunnerViewModel.getProgressInfo().observe(mView.getLifeCycleOwner(), it ->
                mView.progressSetContent(getString(R.string.msg_processing_picture) + "(" + it.getProgress() + "/" + it.getTotal() + ")"));

        // On a finished import the current album is reselected so its list reloads, the view is
        // marked dirty, and the counts and extra URIs are shown before the warning dialog.
        taskRunnerViewModel.getResult().observe(mView.getLifeCycleOwner(), it -> {
            refreshPhotos();
            mView.markAsDirty();
            mView.promptImportResults(it.getProgress(), it.getTotal(), it.getExtraUris());
            mView.showWarningDialog();
        });
    }

    @Override
    public void loadAlbums() {
        // A null emission means albums could not be loaded; an empty array only refreshes the
        // image list.
        mModel.loadAlbums().observe(mView.getLifeCycleOwner(), it -> {
            if (it == null) {
                mView.showAlbumNotFound();
                return;
            }

            // Names are copied in bucket order, so spinner index i matches entry i of
            // mModel.getAlbums(), which onAlbumSelected indexes by position.
            String albumList[] = new String[it.length];
            int index = 0;
            int selectedIndex = 0;
            for (AlbumsProvider.BucketEntry bucketEntry : it) {
                albumList[index] = bucketEntry.bucketName;
                index++;
            }

            if (it.length > 0) {
                mView.setAlbums(albumList);
                // A restored position wins over the default first album; e.g. a saved position of
                // 2 reselects album 2 after recreation.
                mView.setSelectedAlbum(mSelectedAlbumPosition != -1 ? mSelectedAlbumPosition : selectedIndex);
            } else {
                mView.notifyImagesUpdated();
            }
        });
    }

    @Override
    public void onAlbumSelected(int position) {
        AlbumsProvider.BucketEntry[] bucketEntries = mModel.getAlbums();
        // Ignores negative positions and an empty album list; the position is stored only for a
        // non-null entry, and selectAlbum feeds the switchMap in initialize, reloading the item
        // list.
        if (bucketEntries.length == 0 || position < 0) {
            return;
        }
        AlbumsProvider.BucketEntry selectedAlbum = bucketEntries[position];
        if (selectedAlbum != null) {
            mSelectedAlbumPosition = position;
            mModel.selectAlbum(selectedAlbum);
        }
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        if (MyLicenseMgr.isAppFullVersion(mView.getContext())) {
            mView.removeAdvertisement();
        } else {
            mView.initAdvertisement();
        }

        // Restores the album position so a later loadAlbums emission reselects it.
        if (savedInstanceState != null) {
            mSelectedAlbumPosition = savedInstanceState.getInt(BUNDLE_POSITION);
        }
    }

    @Override
    public void onDestroy() {
        mView.removeAdvertisement();
    }

    @Override
    public void onHidePressed() {
        // Under scoped storage the import starts directly; otherwise a checked item outside
        // primary storage shows a permission dialog instead of importing.
        if (StorageUtils.isScopedStorage(mView.getContext())) {
            hidePhotos();
        } else {
            if (GalleryUtils.isSecondaryStorage(mModel.getCheckedItemList())) {
                mView.showKitKatFilePermissionIssueDialog();
            } else {
                hidePhotos();
            }
        }
    }

    @Override
    public void onImageItemClick(View view, int position) {
        // Flips both the row's checkable view and the item's flag so the screen and the model
        // agree, then refreshes the hide label count.
        VideoItem lastVideoItem = mModel.getItemList().get(position);
        if (lastVideoItem.isChecked()) {
            CheckableLinearLayout checkableLayout = view.findViewById(R.id.check);
            checkableLayout.setChecked(false);
            lastVideoItem.setChecked(false);
        } else {
            CheckableLinearLayout checkableLayout = view.findViewById(R.id.check);
            checkableLayout.setChecked(true);
            lastVideoItem.setChecked(true);
        }
        updateSelectAllDisplay();
    }

    @Override
    public void onPause() {
        mView.stopAdvertisement();
    }

    @Override
    public void onResume() {
        mView.resumeAdvertisement();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(BUNDLE_POSITION, mSelectedAlbumPosition);
    }

    @Override
    public void onTogglePressed() {
        if (isSelectAll) {
            selectAlls(true);
            isSelectAll = false;
            mView.updateSelectAllButton(getString(R.string.unselect_all));
            mView.updateSelectAllDrawable(R.drawable.ic_clear);
        } else {
            selectAlls(false);
            isSelectAll = true;
            mView.updateSelectAllButton(getString(R.string.select_all));
            mView.updateSelectAllDrawable(R.drawable.ic_select_all);
        }
        // Runs after the flags change so the hide label shows the new checked count.
        updateSelectAllDisplay();
        mView.notifyImagesUpdated();
    }

    private String getString(int resId) {
        return mView.getContext().getString(resId);
    }

    private String getString(int resId, int value) {
        return mView.getContext().getString(resId, value);
    }

    /**
     * With nothing checked only a message is shown; choosing an existing folder or creating a new
     * one both end in importToFolder with that folder's path and id.
     */
    private void hidePhotos() {
        int count = mModel.getSelectedItemsCount();
        if (count > 0) {
            mView.promptFolderSelection(new SystemFolderSelectDialog.onSetFolderListener() {
                @Override
                public void onCancel() {
                    //Do nothing..
                }

                @Override
                public void setFolder(CFolder folder) {
                    importToFolder(folder.getPath(), folder.getId());
                }

                @Override
                public void createFolder() {
                    mView.promptAddFolderSelection(new FolderAddDialog.onFinish() {
                        @Override
                        public void onFinishFolderName(String str) {
                        }
                        @Override
                        public void onFinishCalled() {

                        }
                        @Override
                        public void onFinishCalled(String path) {

                        }
                        @Override
                        public void onFinishCalled(String path, long folderId) {
                            importToFolder(path, folderId);
                        }
                    });
                }
            });
        } else {
            mView.showNoPictureSelected();
        }
    }

    /**
     * Captures the items checked at call time and runs the import on the task runner; its progress
     * and result return through the observers set in initialize.
     */
    private void importToFolder(String path, long folderId) {
        List<VideoItem> selectedItemList = mModel.getCheckedItemList();
        ContentResolver cr = mView.getContext().getContentResolver();
        mModel.getTaskRunnerViewModel().run(new ImportVideoCallable(new VideoEncryptionDelegator(mView.getContext()),
                cr, selectedItemList, path, folderId, StorageUtils.isScopedStorage(mView.getContext())));
    }

    /**
     * Reselecting the current album makes the switchMap load a fresh item list; with no album
     * selected nothing happens.
     */
    private void refreshPhotos() {
        AlbumsProvider.BucketEntry selectedAlbum = mModel.getSelectedAlbumValue();
        if (selectedAlbum != null) {
            mModel.selectAlbum(selectedAlbum);
        }
    }

    /**
     * Sets the flag on every item in the model's list; the caller must notify the view to redraw.
     */
    private void selectAlls(boolean status) {
        for (VideoItem item : mModel.getItemList()) {
            item.setChecked(status);
        }
    }

    /**
     * E.g. 3 checked items give the hide_no text formatted with 3; with none checked the plain
     * hide text is used.
     */
    private void updateSelectAllDisplay() {
        int count = mModel.getSelectedItemsCount();
        if (count > 0) {
            String tag = getString(R.string.hide_no, count);
            mView.updateHideStatus(tag);
        } else {
            mView.updateHideStatus(getString(R.string.hide));
        }
    }
}
