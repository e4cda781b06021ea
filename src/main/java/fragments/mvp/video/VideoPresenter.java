/*
 * Presents the video grid of one album. It reads the album name, path, id and screen mode from a
 * Bundle, and it registers observers on the model's video list and on its delete, move and export
 * task runners. View events become background tasks or a decrypt-then-play step. MultiSelectUtils
 * holds the selection: it is refilled whenever the video list emits and read when deleting, moving
 * or exporting. When the app is not the full version, a play counter decides whether an
 * interstitial runs first, and mMediaItem holds the clicked item until playback starts.
 * onSaveInstanceState writes back the keys that the constructor and onCreateView read.
 */
package fragments.mvp.video;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.documentfile.provider.DocumentFile;

import com.obbemex.videolocker.MyLicenseMgr;
import com.obbemex.videolocker.R;

import encryption.VideoEncryptionDelegator;

import folders.CFolder;
import folders.MediaItem;

import fragments.mvp.album.tasks.ExportAlbumCallable;
import fragments.mvp.video.tasks.DeleteVideosCallable;
import fragments.mvp.video.tasks.ExportVideosCallable;
import fragments.mvp.video.tasks.ExportVideosScopeStorageCallable;
import fragments.mvp.video.tasks.MoveVideosCallable;

import java.io.File;
import java.util.List;

import library.FileUtils;

import storage.StorageUtils;
import storage.scopedstorage.saf.document.DocumentFileWrapper;

import tasks.TaskRunnerViewModel;

import util.InterstitialDelayUtil;
import util.Utils;

import utils.VideoTracker;

public class VideoPresenter implements IVideoContract.IPresenter {
    private static final String TAG = "PhotoPresenter";
    private IVideoContract.IView mView;
    private IVideoContract.IModel mModel;
    /**
     * This is shared by playback decryption and by the delete and export callables.
     */
    private final VideoEncryptionDelegator vidEnc;

    private String albumName;
    private String albumPath;
    private long folderId;
    private MultiSelectUtils<MediaItem> mMultiSelectUtils;
    /**
     * This is the current screen state. It changes before interstitials, folder prompts and
     * playback, and it is saved so a recreated screen resumes in the same state.
     */
    private VideoFragment.VIDEO_MODE vMode;
    /**
     * It is read from the arguments and written back unchanged in onSaveInstanceState, and nothing
     * else here uses it.
     */
    private Parcelable iUri;

    /**
     * These ids tell the view which progress dialog a call refers to.
     */
    public final static int PD_EXPORT = 1;
    public static final int PD_DELETE = 2;
    public static final int PD_MOVE = 3;
    /**
     * This is the item waiting to be played. It is set on click, cleared by playSelectedVideo and
     * saved across recreation, so playback can still happen after an interstitial.
     */
    private MediaItem mMediaItem;
    private VideoPreferences mPrefs;

    private InterstitialDelayUtil mInterstitialDelayTracker;
    private VideoTracker mTracker;

    public VideoPresenter(IVideoContract.IView view,
                          IVideoContract.IModel model,
                          Bundle bundle) {
        mView = view;
        mModel = model;
        mMultiSelectUtils = new MultiSelectUtils<>();
        // This must run before the initialize methods below, because they read the task runners
        // and the video LiveData from the model.
        mModel.configure(mView.getViewModelStoreOwner(), mView.getContext());

        albumName = bundle.getString("album_name");
        albumPath = bundle.getString("album_path");
        folderId = bundle.getLong("album_id");
        iUri = bundle.getParcelable("imageUri");

        String mode = bundle.getString("video_mode");
        // A missing mode falls back to IDLE. A name that matches no constant makes valueOf throw
        // IllegalArgumentException.
        mode = (mode == null ? VideoFragment.VIDEO_MODE.IDLE.name() : mode);
        vMode = VideoFragment.VIDEO_MODE.valueOf(mode);

        mPrefs = new VideoPreferences(mView.getContext());

        mInterstitialDelayTracker = new InterstitialDelayUtil(mView.getContext());
        mTracker = new VideoTracker(mView.getContext());

        // The observers are tied to the view's lifecycle owner, so they receive results only while
        // that owner is active.
        initializeVideosTask();
        initializeDeleteTask();
        initializeMoveTask();
        initializeExportTask();
        vidEnc = new VideoEncryptionDelegator(mView.getContext());
    }

    @Override
    public void loadVideos() {
        mModel.loadVideos(folderId);
    }

    @Override
    public void onActivityCreated() {
        // The album path is passed to restoreFileToEncrypted here and again after playback ends.
        VideoUtils.restoreFileToEncrypted(vidEnc, albumPath);
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        if (isFullVersion()) {
            mView.removeBannerAdvertisement();
        } else {
            mView.initializeBannerAdvertisement();
            mView.initializeInterstitial();
        }
        mView.initializeGridView();

        // A saved state exists only on recreation, and it brings back an item whose playback was
        // deferred.
        if (savedInstanceState != null) {
            mMediaItem = savedInstanceState.getParcelable("current_video");
        }
    }

    @Override
    public void onDelete() {
        mView.showDeleteConfirmation();
    }

    @Override
    public void onDeleteConfirmed() {
        List<MediaItem> itemsToDelete = mMultiSelectUtils.getCheckedItems();
        // With nothing checked, no task starts, but the view is still marked dirty.
        if (itemsToDelete.size() > 0) {
            mModel.getDeleteTaskRunnerViewModel().run(new DeleteVideosCallable(vidEnc, itemsToDelete, albumPath));
        }
        mView.markAsDirty();
    }

    @Override
    public void onDestroy() {
        mView.destroyBannerAdvertisement();
        mView.destroyInterstitial();
        mView.stopImageLoader();
    }

    @Override
    public void onInterstitialExit() {
        // EXIT_INTERSTITIAL stays set only if decryption fails, because startVideo switches the
        // mode to VIEWING on success.
        setVideoMode(VideoFragment.VIDEO_MODE.EXIT_INTERSTITIAL);
        playSelectedVideo();
    }

    @Override
    public void onInterstitialShown() {
        setVideoMode(VideoFragment.VIDEO_MODE.SHOW_INTERSTITIAL);
        // Resetting the counter and recording the time means the next interstitial waits until the
        // limit is reached again.
        mTracker.reset();
        mInterstitialDelayTracker.setLastShown();
    }

    @Override
    public void onFolderSelected(String folderPath, boolean saveAsDefaultLocation) {

        // If the folder is not writable, only a toast appears: no preference is saved and no
        // export starts.
        if (FileUtils.checkIfFolderWritable(folderPath)) {
            if (saveAsDefaultLocation) {
                mPrefs.setDefaultExportFolderLocation(folderPath);
            }

            unhide(folderPath);
            mView.markAsDirty();
        } else {
            mView.toastNoPermission();
        }
    }

    @Override
    public void onFolderSelectedScopedStorage(Uri uri) {
        // If uri is null or the API level is below N (24), nothing is exported and no message is
        // shown.
        if (uri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            DocumentFile mDocFile = DocumentFile.fromTreeUri(mView.getContext(), uri);
            DocumentFileWrapper storage = new DocumentFileWrapper(mDocFile);
            mModel.getExportTaskRunnerViewModel().run(new ExportVideosScopeStorageCallable(storage,
                    vidEnc,
                    mView.getContext().getContentResolver(),
                    mView.getContext().getExternalCacheDir(),
                    mMultiSelectUtils.getCheckedItems()));

        }
    }

    @Override
    public void onInitializeAds() {
        if (!MyLicenseMgr.isAppFullVersion(mView.getContext())) {
            mView.initializeInterstitial();
        }
    }

    @Override
    public void onItemClick(ActionMode mode, View view, int position) {
        // A null action mode means no multi-select is active, so a click plays the item; otherwise
        // the click toggles its checkbox.
        if (mode == null) {
            MediaItem checkedItem = mMultiSelectUtils.getItemAtPosition(position);
            if (checkedItem == null) return;
            mMediaItem = checkedItem;

            if (isFullVersion()) {
                setVideoMode(VideoFragment.VIDEO_MODE.IDLE);
                playSelectedVideo();
            } else {
                // Once the play limit is reached, playback waits for onInterstitialExit, which
                // plays the item stored in mMediaItem.
                if (!shouldShowInterstitial()) {
                    setVideoMode(VideoFragment.VIDEO_MODE.IDLE);
                    playSelectedVideo();
                } else {
                    mView.startInterstitial();
                }
            }
        } else {
            setChecked(view, position);
        }
    }

    @Override
    public void onItemLongClick(ActionMode mode, View view, int position) {
        // A long click only starts multi-select; during an active action mode it does nothing.
        if (mode == null) {
            mView.startActionMode();
            setChecked(view, position);
        }
    }

    @Override
    public void onMove() {
        mView.selectAlbumToMoveTo();
    }

    @Override
    public void onMoveFolderCreated(String newAlbumPath, long newAlbumId) {
        moveTo(newAlbumPath, newAlbumId);
    }

    @Override
    public void onMoveFolderSelected(CFolder folder) {
        if (folder != null) {
            // Picking the current album is rejected by comparing exact path strings.
            if (!folder.getPath().equals(albumPath)) {
                moveTo(folder.getPath(), folder.getId());
            } else {
                mView.toastSelectedFolderIsTheSame();
            }
        } else {
            mView.toastSelectedFolderIsEmpty();
        }
    }

    @Override
    public void onOptionsItemMenuSelected(MenuItem item) {
        if (item.getItemId() == R.id.sortPhoto) {
            mView.showSortingDialog();
        }
    }

    @Override
    public void onPause() {
        mView.pauseBannerAdvertisement();
        mView.unregisterBusStation();
    }

    @Override
    public void onPlayingVideoEnded() {
        VideoUtils.restoreFileToEncrypted(vidEnc, albumPath);
        if (!isFullVersion()) {
            mView.initializeInterstitial();
        }
    }

    @Override
    public void onRefreshVideos() {
        mModel.loadVideos(folderId);
    }

    @Override
    public void onResetCheckedVideos() {
        mMultiSelectUtils.setAllItemsChecked(false);
        mView.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        mView.resumeBannerAdvertisement();
        mView.registerBusStation();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("album_name", albumName);
        outState.putString("album_path", albumPath);
        outState.putLong("album_id", folderId);
        outState.putParcelable("imageUri", iUri);
        outState.putParcelable("current_video", mMediaItem);
        outState.putString("video_mode", vMode.name());

    }

    @Override
    public void onSelectFolderToExport() {
        // With no selection, the export prompt is never shown.
        if (mMultiSelectUtils.getSelectedItemsCount() > 0) {
            // The mode is recorded before the picker opens, so it survives if the screen is
            // recreated while the picker is showing.
            if (isScopeStorage()) {
                setVideoMode(VideoFragment.VIDEO_MODE.SELECT_FOLDER_SS);
                mView.promptFolderScopeStorage();
            } else {
                mView.promptFolder();
            }
        }
    }

    @Override
    public void onStartVideoMessageConfirmation(String srcPath, String destPath, boolean dontShowAgain) {
        // The notice is turned off before decryption, so it stays off even if decryption fails.
        if (dontShowAgain) {
            mPrefs.setShowPlayVideoMessageOff();
        }
        startVideo(srcPath, destPath);
    }

    @Override
    public void onStartVideoPickerActivity() {
        mView.startVideoPickerActivity(folderId);
    }

    @Override
    public void onToggleAllVideos() {
        mMultiSelectUtils.toggleAll();
        mView.notifyDataSetChanged();
        mView.setNumberOfSelectedPictures(mMultiSelectUtils.getSelectedItemsCount());
    }

    @Override
    public void playSelectedVideo() {
        // The item is cleared whether or not decryption succeeds, so a repeated call does nothing
        // until another item is clicked.
        if (mMediaItem != null) {
            decryptVideoForViewing(mMediaItem);
            mMediaItem = null;
            if (!isFullVersion() && mTracker != null) {
                mTracker.increasePlayCounter();
            }
        }
    }

    private void decryptVideoForViewing(MediaItem item) {
        File f = new File(item.getPath());
        String srcName = FileUtils.getFileNameWithoutExt(f.getName());
        // The decrypted copy goes into the source's folder, named by getFileNameWithoutExt of the
        // source file name.
        String destPath = f.getParent() + "/" + srcName;
        // Under scoped storage the notice is skipped and decryption starts at once.
        if (isScopeStorage()) {
            startVideo(item.getPath(), destPath);
        } else {
            if (mPrefs.isVideoShownMessageOn()) {
                mView.startVideoMessage(item.getPath(), destPath);
            } else {
                startVideo(item.getPath(), destPath);
            }
        }
    }

    private void deletePhotos() {
        List<MediaItem> itemsToDelete = mMultiSelectUtils.getCheckedItems();
        mModel.getDeleteTaskRunnerViewModel().run(new DeleteVideosCallable(vidEnc, itemsToDelete, albumPath));
    }

    private void initializeDeleteTask() {
        TaskRunnerViewModel mTaskRunnerViewModel = mModel.getDeleteTaskRunnerViewModel();

        // The loading flag alone shows and hides the delete dialog; progress values arrive through
        // a separate LiveData.
        mTaskRunnerViewModel.getIsLoading().observe(mView.getLifeCycleOwner(), isLoading -> {
            if (isLoading) {
                mView.setProgressContent(PD_DELETE, getString(R.string.msg_deleting_picture));
                mView.showProgress(PD_DELETE);
            } else {
                mView.hideProgress(PD_DELETE);
            }
        });

        mTaskRunnerViewModel.getProgressInfo().observe(mView.getLifeCycleOwner(), info -> {
            mView.setProgress(PD_DELETE, info.getProgress());
            mView.setProgressMax(PD_DELETE, info.getTotal());
        });


        // The result carries the done and total counts that go into the message.
        mTaskRunnerViewModel.getResult().observe(mView.getLifeCycleOwner(),
                info -> onTaskCompleted(getString(R.string.msg_deleted_result,
                        info.getProgress(),
                        info.getTotal())));
    }

    private void initializeExportTask() {
        TaskRunnerViewModel mTaskRunnerViewModel = mModel.getExportTaskRunnerViewModel();

        mTaskRunnerViewModel.getIsLoading().observe(mView.getLifeCycleOwner(), isLoading -> {
            if (isLoading) {
                mView.setProgressContent(PD_EXPORT, getString(R.string.msg_exporting_picture));
                mView.showProgress(PD_EXPORT);
            } else {
                mView.hideProgress(PD_EXPORT);
            }
        });

        mTaskRunnerViewModel.getProgressInfo().observe(mView.getLifeCycleOwner(), info -> {
            mView.setProgress(PD_EXPORT, info.getProgress());
            mView.setProgressMax(PD_EXPORT, info.getTotal());
        });


        mTaskRunnerViewModel.getResult().observe(mView.getLifeCycleOwner(), info -> {
            // These extras are keys defined by the album export callable, read here from the video
            // export result.
            String path = info.getExtra(ExportAlbumCallable.EXTRA_ALBUM_PATH);
            String storageType = info.getExtra(ExportAlbumCallable.EXTRA_STORAGE_TYPE);

            onTaskCompleted(getString(R.string.msg_exported_result,
                    info.getProgress(),
                    info.getTotal(),
                    path));

            try {
                // A media scan is requested only for exports to a full file path. The result
                // message has already been shown, so a failure here is only logged.
                if (storageType != null && storageType.equals(ExportAlbumCallable.TYPE_FULL_PATH)) {
                    Utils.Media.sendScanMediaBroadcast(mView.getActivity(), path);
                }
            } catch (Exception e) {
                Log.d(TAG, "initializeExportTask: " + e.getMessage());
            }
        });
    }

    private void initializeMoveTask() {
        TaskRunnerViewModel mTaskRunnerViewModel = mModel.getMoveTaskRunnerViewModel();

        mTaskRunnerViewModel.getIsLoading().observe(mView.getLifeCycleOwner(), isLoading -> {
            if (isLoading) {
                mView.setProgressContent(PD_EXPORT, getString(R.string.msg_exporting_picture));
                mView.showProgress(PD_EXPORT);
            } else {
                mView.hideProgress(PD_EXPORT);
            }
        });

        mTaskRunnerViewModel.getProgressInfo().observe(mView.getLifeCycleOwner(), info -> {
            mView.setProgress(PD_EXPORT, info.getProgress());
            mView.setProgressMax(PD_EXPORT, info.getTotal());
        });

        mTaskRunnerViewModel.getResult().observe(mView.getLifeCycleOwner(),
                info -> onTaskCompleted(getString(R.string.msg_move_result,
                        info.getProgress(),
                        info.getTotal())));
    }

    private void initializeVideosTask() {
        // Each emission replaces the items. If some arrive already checked while action mode is
        // off, action mode starts and the count is shown, so a selection always comes with its
        // toolbar.
        mModel.getVideos().observe(mView.getLifeCycleOwner(), items -> {
            mMultiSelectUtils.setItems(items);

            if (mMultiSelectUtils.getSelectedItemsCount() > 0) {
                if (!mView.isInActionMode()) {
                    mView.startActionMode();
                    mView.setNumberOfSelectedPictures(mMultiSelectUtils.getSelectedItemsCount());
                }
            }
            mView.setAdapter(items);
        });
    }

    private boolean isFullVersion() {
        return MyLicenseMgr.isAppFullVersion(mView.getContext());
    }

    private boolean isScopeStorage() {
        return StorageUtils.isScopedStorage(mView.getContext());
    }

    private void moveTo(String newAlbumPath, long newAlbumId) {
        List<MediaItem> moveList = mMultiSelectUtils.getCheckedItems();
        mModel.getMoveTaskRunnerViewModel().run(new MoveVideosCallable(moveList, newAlbumPath, newAlbumId));
    }

    /**
     * The list reloads and is marked dirty before the message is shown, and the action mode closes
     * last.
     */
    private void onTaskCompleted(String message) {
        mView.reloadVideos();
        mView.markAsDirty();
        mView.promptResult(message);
        mView.removeActionMode();
    }

    /**
     * This toggles the checkbox at the given position and then shows the new selection count.
     */
    private void setChecked(View view, int position) {
        mMultiSelectUtils.toggleItem(view, position);
        mView.setNumberOfSelectedPictures(mMultiSelectUtils.getSelectedItemsCount());
    }

    private boolean shouldShowInterstitial() {
        // Once the tracker's limit is reached, the next click shows an interstitial instead of
        // playing.
        return mTracker.isLimitReached();
    }

    private void startVideo(String inputPath, String outputPath) {
        // Decrypt the file first
        if (vidEnc.decryptFile(inputPath, outputPath)) {
            setVideoMode(VideoFragment.VIDEO_MODE.VIEWING);
            mView.startVideo(outputPath);
        }
    }

    /**
     * The checked items are exported to a plain folder path, used by the pre-scoped-storage flow.
     */
    private void unhide(String newPath) {
        List<MediaItem> exportList = mMultiSelectUtils.getCheckedItems();
        mModel.getExportTaskRunnerViewModel().run(new ExportVideosCallable(vidEnc, exportList, newPath));
    }

    @Override
    public VideoFragment.VIDEO_MODE getVideoMode() {
        return vMode;
    }

    @Override
    public void setVideoMode(VideoFragment.VIDEO_MODE mode) {
        this.vMode = mode;
    }

    private String getString(int resId) {
        return mView.getContext().getString(resId);
    }

    /**
     * The arguments fill the format placeholders of the string resource, such as the done and
     * total counts.
     */
    private String getString(int resId, Object... args) { return mView.getContext().getString(resId, args); }

}
