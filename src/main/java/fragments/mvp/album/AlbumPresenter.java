/*
 * Connects an album grid view to its model. `initialize` sets up LiveData observers, so folder
 * lists and the progress and results of the delete and export tasks flow from the model into the
 * view. User actions become either runnables or background callables. Opening an album, adding a
 * folder and opening settings go through `runRunnableOrConfirmation`, which asks for a password
 * when folder locking is on. `initialize` must run before `onCreateView` and the action handlers,
 * because it creates the handler and the promo objects they use.
 */
package fragments.mvp.album;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.lifecycle.Observer;

import com.obbemex.libraries.PromoBannerScheduler;
import com.obbemex.library.inapp.WelcomePromoManager;
import com.obbemex.videolocker.Common;
import com.obbemex.videolocker.MyLicenseMgr;
import com.obbemex.videolocker.R;

import database.DbAdapter;

import encryption.VideoEncryptionDelegator;

import folders.CFolder;

import fragments.mvp.BasePresenter;
import fragments.mvp.album.runnable.AddFolderRunnable;
import fragments.mvp.album.runnable.ShowAlbumRunnable;
import fragments.mvp.album.runnable.StartPhotoGalleryRunnable;
import fragments.mvp.album.runnable.StartSettingRunnable;
import fragments.mvp.album.tasks.DeleteAlbumCallable;
import fragments.mvp.album.tasks.ExportAlbumCallable;
import fragments.mvp.album.tasks.ExportAlbumScopeStorageCallable;

import java.io.File;
import java.util.ArrayList;

import library.FileUtils;

import storage.scopedstorage.saf.document.DocumentFileWrapper;

import tasks.ProgressInfo;
import tasks.TaskRunnerViewModel;

import util.Utils;

public class AlbumPresenter extends BasePresenter<IAlbumContract.IView, IAlbumContract.IModel>
        implements IAlbumContract.IPresenter {

    private final static String SHARED_PREFERENCE_PROMO = "promo";
    /**
     * Ids that tell the view which of its two progress displays to update, so delete and export
     * progress are shown and hidden separately.
     */
    private static int PD_DELETE = 0, PD_EXPORT = 1;

    /**
     * Bound to the looper of the thread that calls `initialize`; action runnables are posted here
     * rather than run inline.
     */
    private Handler mHandler;
    private WelcomePromoManager mPromoManager;
    private PromoBannerScheduler mPromoScheduler;

    public AlbumPresenter(IAlbumContract.IView view, IAlbumContract.IModel model) {
        super(view, model);
    }

    @Override
    public void initialize() {
        mHandler = new Handler();
        mPromoManager = new WelcomePromoManager(mView.getContext());
        // The model gets the view's store owner and context before the three calls below ask it
        // for task view models and folder LiveData.
        mModel.configure(mView.getViewModelStoreOwner(), mView.getContext());
        initializeDeleteAlbumTaskViewModel();
        initializeExportAlbumTaskViewModel();
        initializeAlbumFolders();
        // Built last; `onCreateView` launches it and then asks whether a promo is running.
        mPromoScheduler = new PromoBannerScheduler(mView.getContext(), SHARED_PREFERENCE_PROMO, 20);
    }

    private void initializeAlbumFolders() {
        // Each emission of the folder list replaces the adapter's data; the observer is tied to
        // the view's lifecycle owner.
        mModel.getFolders().observe(mView.getLifeCycleOwner(), new Observer<ArrayList<CFolder>>() {
            @Override
            public void onChanged(ArrayList<CFolder> folders) {
                mView.setAlbumAdapter(folders);
            }
        });
    }

    private void initializeDeleteAlbumTaskViewModel() {
        // Delete task wiring: the loading flag shows or hides the delete progress, progress
        // updates fill it in, and the result reloads folders and reports the counts.
        TaskRunnerViewModel mDeleteViewModel = mModel.getDeleteTaskRunnerViewModel();
        mDeleteViewModel.getIsLoading().observe(mView.getLifeCycleOwner(), isLoading -> {
            // The view's progress methods declare `throws Exception`; any failure is dropped so
            // the observer keeps receiving updates.
            try {
                if (isLoading) {
                    mView.setProgressTitle(PD_DELETE, getString(R.string.processing));
                    mView.setProgressContent(PD_DELETE, getString(R.string.msg_deleting_picture));
                    mView.showProgress(PD_DELETE);
                } else {
                    mView.hideProgress(PD_DELETE);
                }
            } catch (Exception ignored) {

            }
        });

        mDeleteViewModel.getProgressInfo().observe(mView.getLifeCycleOwner(), progressInfo -> {
            try {
                mView.setProgress(PD_DELETE, progressInfo.getProgress());
                mView.setProgressMax(PD_DELETE, progressInfo.getTotal());
            } catch (Exception ignored) {

            }
        });

        mDeleteViewModel.getResult().observe(mView.getLifeCycleOwner(), progressInfo -> {
            mModel.refreshFolders();
            // The result reuses `ProgressInfo` as done and total counts; for example, progress 3
            // and total 5 fill the deleted-result message with 3 and 5.
            mView.promptResult(getString(R.string.msg_deleted_result, progressInfo.getProgress(),
                    progressInfo.getTotal()));
        });
    }

    private void initializeExportAlbumTaskViewModel() {
        // Mirrors the delete wiring with `PD_EXPORT`, except that the result refreshes the view
        // and may trigger a media scan.
        TaskRunnerViewModel exportTaskViewModel = mModel.getExportTaskRunnerViewModel();
        exportTaskViewModel.getIsLoading().observe(mView.getLifeCycleOwner(), isLoading -> {
            try {
                if (isLoading) {
                    mView.setProgressTitle(PD_EXPORT, getString(R.string.processing));
                    mView.setProgressContent(PD_EXPORT, getString(R.string.msg_exporting_picture));
                    mView.showProgress(PD_EXPORT);
                } else {
                    mView.hideProgress(PD_EXPORT);
                }
            } catch (Exception ignored) {

            }
        });

        exportTaskViewModel.getProgressInfo().observe(mView.getLifeCycleOwner(), progressInfo -> {
            try {
                mView.setProgress(PD_EXPORT, progressInfo.getProgress());
                mView.setProgressMax(PD_EXPORT, progressInfo.getTotal());
            } catch (Exception ignored) {

            }
        });

        exportTaskViewModel.getResult().observe(mView.getLifeCycleOwner(), new Observer<ProgressInfo>() {
            @Override
            public void onChanged(ProgressInfo progressInfo) {
                // Both extras are put on the result by the export callables.
                final String albumPath = progressInfo.getExtra(ExportAlbumCallable.EXTRA_ALBUM_PATH);
                final String storageType = progressInfo.getExtra(ExportAlbumCallable.EXTRA_STORAGE_TYPE);

                mView.promptResult(getString(R.string.msg_exported_result, progressInfo.getProgress(),
                        progressInfo.getTotal(), albumPath));
                mView.refresh();

                // Only results that report the full-path storage type trigger a media scan
                // broadcast for the exported album path.
                if (storageType == ExportAlbumCallable.TYPE_FULL_PATH) {
                    Utils.Media.sendScanMediaBroadcast(mView.getActivity(), albumPath);
                }
            }
        });
    }

    @Override
    public void onAlbumClick(View view, int position) {
        // A position of -1 returns before the adapter is indexed.
        if (position == -1) return;
        final CFolder folder = (CFolder) mView.getAdapter().getItem(position);
        // The popup button opens the album's menu; a tap anywhere else opens the gallery. Both
        // pass the lock check first.
        if (view.getId() == R.id.button_popup) {
            final Runnable showAlbum = new ShowAlbumRunnable(folder, view,
                    (v, f) -> mView.showAlbum(v, f));
            runRunnableOrConfirmation(showAlbum);
        } else {
            final Runnable runnable = new StartPhotoGalleryRunnable(folder, f -> mView.startPhotoGallery(f));
            runRunnableOrConfirmation(runnable);
        }
    }

    @Override
    public void onAlbumDeleteConfirmed(CFolder folder) {
        // Runs in the delete task view model; its progress and result reach the observers set up
        // in `initializeDeleteAlbumTaskViewModel`.
        mModel.getDeleteTaskRunnerViewModel().run(new DeleteAlbumCallable(folder));
    }

    @Override
    public void onAlbumMenuOptionClick(CFolder folder, MenuItem item) {
        // Delete only asks for confirmation here; the actual deletion starts in
        // `onAlbumDeleteConfirmed`.
        switch (item.getItemId()) {
            case R.id.rename:
                mView.promptRenameFolder(folder);
                break;
            case R.id.delete:
                mView.showDeleteAlbumConfirmation(folder);
                break;
            case R.id.unhide:
                mView.promptSelectFolder(folder);
            default:
                break;
        }
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        mView.initializeGridView();

        // The scheduler is launched before `isPromoRunning` is read. The full version removes ads,
        // and otherwise an ad loads only when no promo is running.
        mPromoScheduler.launch();
        if (isFullVersion()) {
            mView.removeAdvertisement();
        } else {
            if (!mPromoScheduler.isPromoRunning()) {
                mView.loadAdvertisement();
            }
        }
    }

    @Override
    public void onDestroy() {
        mView.destroyBannerAdvertisement();
        mView.stopImageLoader();
        System.gc();
    }

    @Override
    public void onFloatingActionBarTap() {
        final Runnable runnable = new AddFolderRunnable(() -> mView.promptAddFolder());
        runRunnableOrConfirmation(runnable);
    }

    @Override
    public void onFolderSelected(CFolder folder, String selectedPath, boolean isDefault) {
        // An unwritable path only shows a toast: no preference is saved and no export starts.
        if (FileUtils.checkIfFolderWritable(selectedPath)) {
            if (isDefault) {
                // `commit` writes synchronously, so the default location is stored before the
                // export begins.
                PreferenceManager.getDefaultSharedPreferences(mView.getContext())
                        .edit()
                        .putString("mDefaultLocation", selectedPath)
                        .commit();
            }
            // Each export gets a new encryption delegator and reports through the export
            // observers.
            mModel.getExportTaskRunnerViewModel().run(new ExportAlbumCallable(
                    new VideoEncryptionDelegator(mView.getContext()), folder, selectedPath));
        } else {
            mView.toastFolderNotWritable();
        }
    }

    @Override
    public void onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.setting:
                onShowSettings();
                break;
            case R.id.upgrade:
                mView.showUpgradeDialog();
                break;
            // Help falls through to `default`, which does nothing.
            case R.id.help:
                mView.showHelp();
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        mView.pauseBannerAdvertisement();
    }

    @Override
    public void onResume() {
        mView.resumeBannerAdvertisement();
        // `&&` binds tighter than `||`: ads are removed for the full version, or when the promo is
        // enabled and its period is not over.
        if (isFullVersion() || mPromoManager.isPromoEnabled() && !mPromoManager.isPromotionPeriodOver()) {
            mView.removeAdvertisement();
        }
        // The view refreshes on every resume, whether or not ads were removed.
        mView.refresh();
    }

    @Override
    public void onShowSettings() {
        final Runnable runnable = new StartSettingRunnable(mView.getActivity(), mView.getSettingRequestCode());
        runRunnableOrConfirmation(runnable);
    }

    @Override
    public void reloadAlbums() {
        mModel.refreshFolders();
    }

    @Override
    public void renameFolder(CFolder folder, String newName) {
        DbAdapter db = DbAdapter.getSingleInstance();
        // A null name or an unchanged name returns silently.
        if ((newName != null) && (!newName.equals(folder.getName()))) {
            final String newPath = Common.getFullPath(mView.getContext(), newName);
            if (!FileUtils.isFolderExists(newPath)) {
                final File srcDir = new File(folder.getPath());
                final File destDir = new File(newPath);
                // The folder object and its database row change only after the directory rename
                // succeeds; if the rename fails, only a toast is shown.
                if (srcDir.renameTo(destDir)) {
                    folder.setName(newName);
                    folder.setPath(newPath);
                    db.saveFolder(folder);
                    mModel.refreshFolders();
                } else {
                    mView.toastRenameFailed();
                }
            } else {
                mView.toastFolderExists();
            }
        }
    }

    private String getString(int resId) {
        return mView.getContext().getString(resId);
    }

    private String getString(int resId, Object... formats) {
        return mView.getContext().getString(resId, formats);
    }

    private boolean isFullVersion() {
        return MyLicenseMgr.isAppFullVersion(mView.getContext());
    }

    /**
     * The lock preference is read on every call, so changing it takes effect on the next action.
     * When locked, the runnable is handed to the password dialog instead of the handler.
     */
    private void runRunnableOrConfirmation(Runnable runnable) {
        if (AlbumUtils.isFolderLocked(mView.getContext())) {
            mView.showPasswordConfirmationDialog(runnable);
        } else {
            mHandler.post(runnable);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onFolderSelected(CFolder folder, DocumentFileWrapper selectedDocument) {
        // The target must be a writable directory. Export then goes through the content resolver,
        // with the external cache directory passed along to the callable.
        if (selectedDocument.canWrite() && selectedDocument.isDirectory()) {
            Context context = mView.getContext();
            ContentResolver resolver = context.getContentResolver();
            File cacheDir = context.getExternalCacheDir();
            mModel.getExportTaskRunnerViewModel().run(new ExportAlbumScopeStorageCallable(selectedDocument,
                    new VideoEncryptionDelegator(mView.getContext()), resolver, cacheDir, folder));
        } else {
            mView.toastFolderNotWritable();
        }
    }
}
