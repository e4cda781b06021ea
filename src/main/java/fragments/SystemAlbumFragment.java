/*
 * Shows the hidden-video albums in a grid and lets the user open, rename, delete or export
 * (unhide) each one, with every action gated by callSetting: when folder lock is on, a
 * PasswordDialog receives the action's Runnable, and otherwise the Runnable is posted to the
 * handler. Slow delete and export work runs in AsyncTasks owned by RetainedFragment, a view-less
 * retained fragment registered under the tag "work" with this fragment as its target. Those tasks
 * share the progress dialog built in onCreate and call back into refresh and promptResult when
 * they finish. refresh needs the adapter and repository that onCreateView creates.
 */
package fragments;

import adapter.ItemOffsetDecorator;

import albums.ImageItem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindDimen;
import butterknife.BindInt;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obbemex.libraries.PromoBannerScheduler;
import com.obbemex.videolocker.Common;
import com.obbemex.videolocker.MyLicenseMgr;
import com.obbemex.videolocker.R;
import com.obbemex.videolocker.SandwichNativeAdsView;
import com.obbemex.videolocker.Settings;
import com.obbemex.videolocker.utils.SettingUtils;
import com.norbsoft.typefacehelper.TypefaceHelper;
import com.nostra13.iuniversalimageloader.core.ImageLoader;

import database.AlbumRepository;
import database.DbAdapter;

import encryption.VideoEncryptionDelegator;

import folders.CFolder;
import folders.MediaItem;

import fragments.mvp.video.VideoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import library.FileUtils;
import library.ToastUtils;
import library.renderer.RenderFactory;
import library.renderer.RenderRecyclerViewAdapter;
import library.renderer.RenderViewHolder;

import renderer.AlbumRendererContract;

import ui.MyRecyclerView;

import util.DialogHelper;
import util.MDialogHelper;
import util.UpgradeHelper;
import util.Utils;

public class SystemAlbumFragment extends Fragment {

    /**
     * Request code for the video screen. startVideoGallery starts it through the activity, and
     * onActivityResult reloads the albums when it returns RESULT_OK.
     */
    public static final int START_PHOTO_CONTENTS_CODE = 999;
    /**
     * Request code for the settings screen. Because startSettingRunnable calls the fragment's own
     * startActivityForResult, the result reaches this fragment's onActivityResult.
     */
    private static final int START_SETTING_CONTENTS_CODE = 998;
    private static final String TAG_ALBUM_ADD = "TAG_ALBUM_ADD";
    private static final String TAG_RENAME_FOLDER = "TAG_RENAME_FOLDER";
    private static final String TAG_HELP = "TAG_HELP";
    /**
     * Preferences name handed to PromoBannerScheduler in onCreate.
     */
    private static final String SHARED_PREFERENCE_PROMO = "promo";

    /**
     * ButterKnife-bound views are valid only between ButterKnife.bind in onCreateView and unbind
     * in onDestroy.
     */
    @BindView(R.id.albumGrid) MyRecyclerView recyclerView;
    @BindInt(R.integer.album_cols) int gridColumns;
    @BindDimen(com.obbemex.promo.R.dimen.activity_horizontal_spacing) int gridEdgeSpacing;
    @BindView(R.id.empty) ViewStub emptyViewStub;
    @BindView(R.id.rootView) LinearLayout rootView;

    private RenderRecyclerViewAdapter adapter;
    private AlbumRepository mRepo;
    private DbAdapter dbAdapter;
    private PasswordDialog cpd;
    private FolderOptionDialog fd;
    private FolderAddDialog fad;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructed
     * the fragment; callSetting uses it when no password is required.
     */
    private Handler handler = new Handler();
    /**
     * Single progress dialog built in onCreate. RetainedFragment reaches it through
     * getProgressDialog and passes it to whichever task is running.
     */
    private MaterialDialog pd;
    private View mView;
    /**
     * Set in onActivityCreated. deleteAlbum and unhide depend on it being non-null.
     */
    private RetainedFragment mWorkFragment;
    private LinearLayout mainContainer;
    private ImageLoader imageLoader;
    private SandwichNativeAdsView adView;
    private SharedPreferences sp;
    private SettingUtils mSetting;
    private PromoBannerScheduler mPromoScheduler;
    private Unbinder unbinder;

    /**
     * The arguments Bundle is empty; the fragment reads no arguments in the shown code.
     */
    public static SystemAlbumFragment newInstance() {
        Bundle args = new Bundle();
        SystemAlbumFragment fragment = new SystemAlbumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Deletes depth-first so each directory is already empty when its own delete runs. A null from
     * listFiles, which a plain file or an I/O error gives, skips the children. Failed deletes are
     * ignored.
     */
    private void DeleteRecursive(File fileOrDirectory) {

        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null)
                for (File child : children)
                    DeleteRecursive(child);
        }

        fileOrDirectory.delete();
    }

    /**
     * Gatekeeper for every user action. A leftover "cpd" dialog is removed first so two password
     * prompts never stack. The new dialog is then handed the runnable and left to decide when to
     * run it.
     */
    private void callSetting(Runnable runnable) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

        if (mSetting.isFolderLock()) {
            Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("cpd");
            if (prev != null) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(prev).commit();
            }

            cpd = PasswordDialog.newInstance(PasswordDialog.MODE.VERIFY_MODE, 1L);
            cpd.setRunnable(runnable);
            cpd.show(getActivity().getSupportFragmentManager(), "cpd");
        } else {
            // No lock: the action is posted rather than run inline, so it executes after the
            // current click has finished dispatching.
            handler.post(runnable);
        }
    }

    public void addAlbum() {
        callSetting(addFolderRunnable);
    }

    /**
     * Removes the album directory and its database row, but only when the directory still exists.
     * If the path is already gone, the row stays. DeleteAsyncTask calls this after it has removed
     * the album's items.
     */
    public void delete(CFolder cFolder) {

        File folderToDel = new File(cFolder.getPath());
        if (folderToDel.exists()) {
            DeleteRecursive(folderToDel);
            dbAdapter.deleteFolder(cFolder.getId());
        }
    }

    /**
     * Asks for confirmation first. On confirm, the album's items are read from the database and
     * the delete is handed to the retained fragment, with the list size as the progress maximum.
     * Cancelling does nothing.
     */
    private void deleteAlbum(final CFolder folder) {
        DialogHelper.promptQuestionDialog(getActivity(),
                R.string.delete_confirmation,
                R.string.delete_confirmation_ask,
                R.string.cancel,
                R.string.delete,
                new DialogHelper.OnDialogStatusChange() {
                    @Override
                    public void onStatusChange(boolean confirmed) {
                        if (confirmed) {
                            ArrayList<MediaItem> mediaItems = DbAdapter.getSingleInstance().getItems(folder.getId());
                            mWorkFragment.startDelete(mediaItems.size(), mediaItems, folder.getPath(), folder);
                        }
                    }
                });
    }

    /**
     * Lets the user pick an export destination. A destination that fails the writability check
     * only produces a toast. A writable one is optionally stored under "mDefaultLocation" with a
     * synchronous commit and then exporting starts.
     */
    private void folderSelect(final ArrayList<MediaItem> mediaItems) {
        fd = new FolderOptionDialog();
        fd.setDialogListener(new FolderOptionDialog.DialogListener() {

            @Override
            public void onPositiveButtonClick(String path, boolean remember) {

                // Check if the folder exists and is writable
                if (FileUtils.checkIfFolderWritable(path)) {
                    if (remember) {
                        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                        e.putString("mDefaultLocation", path).commit();
                    }
                    unhide(mediaItems, path);
                } else {
                    ToastUtils.show(getActivity(), R.string.err_folder_not_writable);
                }
            }
        });
        fd.show(getActivity().getSupportFragmentManager(), "fd");
    }

    public void extShowHelp() {
        showHelp();
    }

    public void extShowStealthMode() {
        UpgradeHelper.showStealthMode(getContext());
    }

    public void extShowUpgrade() {
        showUpgrade();
    }

    public void extStartSetting() {
        callSetting(startSettingRunnable);
    }

    /**
     * Each call reapplies the non-cancelable flag and the "processing" title to the shared dialog
     * before returning it.
     */
    public MaterialDialog getProgressDialog() {
        pd.setCancelable(false);
        pd.setTitle(R.string.processing);
        return pd;
    }

    /**
     * Reads the "mLockFolder" preference directly, defaulting to false when it was never set.
     */
    public boolean isFolderLocked() {
        return PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("mLockFolder", false);
    }

    /**
     * Opening an album goes through the same password gate as every other action.
     */
    public void itemClick(CFolder alb) {
        callSetting(new VideoGalleryRunnable(alb));
    }

    /**
     * Reuses an existing "work" fragment when one survived recreation, so running tasks keep
     * going. Only a newly created one gets this fragment as its target, which is how tasks find
     * refresh and promptResult.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentManager fm = getActivity().getSupportFragmentManager();

        mWorkFragment = (RetainedFragment)fm.findFragmentByTag("work");
        if (mWorkFragment == null) {
            mWorkFragment = new RetainedFragment();
            mWorkFragment.setTargetFragment(this, 0);
            fm.beginTransaction().add(mWorkFragment, "work").commit();
        }
    }

    /**
     * After settings, the "is_folder_locked" extra is updated whatever the result code. The list
     * is reloaded and the "mLockFolder" extra is set only on RESULT_OK. The video screen's code
     * only triggers a reload on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case START_SETTING_CONTENTS_CODE:
                adapter.addExtra("is_folder_locked", isFolderLocked());
                if (resultCode == Activity.RESULT_OK) {

                    refresh();

                    adapter.addExtra("mLockFolder", mSetting.isFolderLock());
                }
                break;

            case START_PHOTO_CONTENTS_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    refresh();
                }
                break;
        }
    }

    /**
     * Clears any "fd" or rename dialog left in the fragment manager. Those dialogs get their
     * listeners only from folderSelect and rename, which do not run again here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("fd");
        if (prev != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(prev).commit();
        }

        prev = getActivity().getSupportFragmentManager().findFragmentByTag(TAG_RENAME_FOLDER);
        if (prev != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(prev).commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        imageLoader = ImageLoader.getInstance(getActivity());
        // Determinate progress bar with min/max text. The 150 maximum is replaced through
        // setMaxProgress before each task shows the dialog.
        pd = MDialogHelper.getBuilder(getActivity())
                .progress(false, 150, true)
                .build();

        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mSetting = new SettingUtils(getActivity());
        mPromoScheduler = new PromoBannerScheduler(getContext(), SHARED_PREFERENCE_PROMO, 20);
    }

    /**
     * Binds views, builds the grid and its adapter, decides about the banner ad, and loads the
     * albums. It must run before any refresh call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the root's layout parameters from XML are not applied
        // against the container.
        mView = inflater.inflate(R.layout.fragment_albums, null);
        TypefaceHelper.typeface(mView);

        unbinder = ButterKnife.bind(this, mView);

        dbAdapter = DbAdapter.getSingleInstance();
        mRepo = new AlbumRepository(dbAdapter);

        recyclerView.addItemDecoration(new ItemOffsetDecorator(getContext(), R.dimen.album_spacing));
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), gridColumns));
        // The adapter starts with an empty list and renders view type 1 with the album renderer.
        // The refresh at the end of this method supplies the real data.
        adapter = new RenderRecyclerViewAdapter(getActivity(), Collections.EMPTY_LIST,
                new RenderFactory().register(1, new AlbumRendererContract.Creator()));
        adapter.setListener(mClickListener);

        // Extras are shared with the renderers: the image loader for thumbnails and the current
        // lock state.
        adapter.addExtra("image_loader", imageLoader);
        adapter.addExtra("is_folder_locked", mSetting.isFolderLock());

        // The stub may be inflated only once; the inflated view is shown by the recycler view
        // whenever the adapter is empty.
        if (emptyViewStub != null) {
            View view = emptyViewStub.inflate();
            recyclerView.setEmptyView(view);
        }
        recyclerView.setAdapter(adapter);

        mainContainer = (LinearLayout) mView.findViewById(R.id.rootView);

        adView = (SandwichNativeAdsView) mView.findViewById(R.id.adView);
        // The scheduler is launched before isPromoRunning is read below. That order means the
        // banner ad is loaded only for a free version when no promo is showing.
        mPromoScheduler.launch();

        // Full version: the ad view is removed from the container. Free version without a promo:
        // it is made visible and loaded. Free version while a promo runs: it is left as laid out.
        if (MyLicenseMgr.isAppFullVersion(getContext())) {
            if (adView != null) {
                mainContainer.removeView(adView);
            }
        } else if (!mPromoScheduler.isPromoRunning()) {
            if (adView != null) {
                adView.setVisibility(View.VISIBLE);
                adView.load();
            }
        }

        refresh();

        return mView;
    }

    /**
     * Releases the ad and the view bindings before the superclass call, then stops the image
     * loader.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        if (unbinder != null) {
            unbinder.unbind();
        }

        super.onDestroy();

        imageLoader.stop();
        System.gc();
    }

    @Override
    public void onPause() {
        if (MyLicenseMgr.isFreeVersion(getContext())) {
            if (adView != null) {
                adView.pause();
            }
        }

        super.onPause();
        System.gc();
    }

    /**
     * Calling removeAdsIfNecessary on every resume removes the ad once the app is upgraded while
     * this screen was in the background.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (MyLicenseMgr.isFreeVersion(getContext())) {
            if (adView != null) {
                adView.resume();
            }
        }

        removeAdsIfNecessary();
    }

    /**
     * Shows the result text in a dialog with a single "done" button; the tasks use it when they
     * finish.
     */
    private void promptResult(String msg) {
        MaterialDialog.Builder builder = MDialogHelper.getBuilder(getActivity());
        builder.iconRes(R.drawable.ic_about).title(R.string.result);
        builder.content(msg);
        builder.positiveText(R.string.done);
        builder.show();
    }

    private void removeAdsIfNecessary() {
        if (MyLicenseMgr.isAppFullVersion(getContext())) {
            if (adView != null) {
                mainContainer.removeView(adView);
            }
        }
    }

    /**
     * Replaces the adapter's data with a fresh query from the repository. It is called after
     * settings, after the video screen, after a rename and when a task finishes.
     */
    public void refresh() {
        adapter.changeData(mRepo.albums());
    }

    /**
     * Opens the name dialog pre-filled with the current name. Only onFinishFolderName acts; the
     * other callbacks are empty.
     */
    private void rename(final CFolder folder) {
        fad = new FolderAddDialog(FolderAddDialog.MODE.GET_MODE, folder.getName());
        fad.setOnFinishListener(new FolderAddDialog.onFinish() {

            @Override
            public void onFinishCalled(String str1, long i) {

            }

            @Override
            public void onFinishCalled(String str) {

            }

            @Override
            public void onFinishCalled() {

            }

            @Override
            public void onFinishFolderName(String folderName) {

                // A null or unchanged name skips all work, and the dialog is still dismissed
                // below.
                if (folderName != null && !folderName.equals(folder.getName())) {

                    // The new directory path comes from Common.getFullPath for the typed name. An
                    // existing directory there aborts the rename with a toast.
                    String path = Common.getFullPath(getContext(), folderName);
                    boolean folderExists = FileUtils.isFolderExists(path);

                    if (!folderExists) {
                        File f = new File(folder.getPath());
                        File newfile = new File(path);
                        // The database row and the in-memory folder are updated only after the
                        // directory move succeeds. A failed renameTo leaves both untouched and
                        // shows a toast.
                        boolean success = f.renameTo(newfile);
                        if (success) {
                            folder.setName(folderName);
                            folder.setPath(path);
                            dbAdapter.saveFolder(folder);
                            refresh();

                        } else {
                            ToastUtils.show(getActivity(), getString(R.string.err_rename_fail));
                        }

                    } else {
                        ToastUtils.show(getActivity(), getString(R.string.err_folder_exists));
                    }
                }
                // Dismissed on every path, including no change, name clash and failure.
                fad.dismiss();
            }
        });
        fad.show(getActivity().getSupportFragmentManager(), TAG_RENAME_FOLDER);
    }

    /**
     * Popup with rename, delete and unhide for one album. Returning false leaves the click open to
     * default handling.
     */
    private void showAlbum(View view, final CFolder folder) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), view);
        popupMenu.getMenuInflater().inflate(R.menu.album_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                switch (menuItem.getItemId()) {

                    case R.id.rename:
                        rename(folder);
                        break;

                    case R.id.delete:
                        deleteAlbum(folder);
                        break;

                    case R.id.unhide:
                        unhideAlbum(folder);
                        break;

                }
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Removes a previous help dialog under the same tag before showing a new one, so only one is
     * shown.
     */
    private void showHelp() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment prev = fm.findFragmentByTag(TAG_HELP);
        if (prev != null) {
            fm.beginTransaction().remove(prev).commit();
        }

        new HelpDialog(false).show(getActivity().getSupportFragmentManager(), TAG_HELP);
    }

    private void showUpgrade() {
        UpgradeHelper.showUpgradeScreen(getActivity());
    }

    /**
     * Routes grid clicks. A position of -1 (no adapter position) is ignored. The popup button
     * opens the menu through callSetting, so the menu itself needs the password. Any other view
     * opens the album.
     */
    private RenderViewHolder.RenderClickListener mClickListener = new RenderViewHolder.RenderClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (position == -1) return;

            CFolder cFolder = (CFolder) adapter.getItem(position);
            switch (view.getId()) {

                case R.id.button_popup:
                    callSetting(new ShowAlbumRunnable(cFolder, view));
                    break;

                default:
                    itemClick(cFolder);
                    break;
            }
        }

        @Override
        public boolean onItemLongClick(View view, int position) {
            return false;
        }
    };

    /**
     * Passes the album's id, name and path as extras. It is started through the activity with
     * START_PHOTO_CONTENTS_CODE.
     */
    private void startVideoGallery(CFolder alb) {
        Intent i = new Intent(getActivity(), VideoActivity.class);
        i.putExtra("_id", alb.getId());
        i.putExtra("name", alb.getName());
        i.putExtra("path", alb.getPath());
        getActivity().startActivityForResult(i, START_PHOTO_CONTENTS_CODE);
    }

    /**
     * Starts an export into destinationPath; the item count is used as the progress maximum.
     */
    private void unhide(ArrayList<MediaItem> mediaItems, final String destinationPath) {
        mWorkFragment.start(mediaItems.size(), mediaItems, destinationPath);
    }

    /**
     * Loads the album's items before the destination dialog appears, so the list is fixed at this
     * point.
     */
    private void unhideAlbum(CFolder folder) {

        DbAdapter dbAdapter = DbAdapter.getSingleInstance();
        final ArrayList<MediaItem> mediaItems = dbAdapter.getItems(folder.getId());
        folderSelect(mediaItems);
    }

    /**
     * Removes any earlier add-album dialog before showing a new one under TAG_ALBUM_ADD.
     */
    private Runnable addFolderRunnable = new Runnable() {
        @Override
        public void run() {
            Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag(TAG_ALBUM_ADD);
            if (prev != null) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(prev).commit();
            }

            AddFolderDialog newFragment = new AddFolderDialog();
            newFragment.show(getActivity().getSupportFragmentManager(), TAG_ALBUM_ADD);
        }
    };

    private Runnable startSettingRunnable = new Runnable() {
        @Override
        public void run() {
            Intent i = new Intent(getActivity(), Settings.class);
            startActivityForResult(i, START_SETTING_CONTENTS_CODE);
        }
    };

    /**
     * Captures the album and the clicked view so the popup can be anchored after the password
     * check.
     */
    public class ShowAlbumRunnable implements Runnable {

        private CFolder folder;
        private View view;

        public ShowAlbumRunnable(CFolder folder, View view) {
            this.folder = folder;
            this.view = view;
        }

        @Override
        public void run() {
            showAlbum(view, folder);
        }
    }

    /**
     * Maps a menu item id to the same rename, delete or unhide action that showAlbum uses. Ids
     * other than those three do nothing.
     */
    private class FolderOptionsRunnable implements Runnable {

        private int option;
        private CFolder cFolder;

        public FolderOptionsRunnable(int option, CFolder cFolder) {
            this.option = option;
            this.cFolder = cFolder;
        }

        @Override
        public void run() {

            switch (option) {

                case R.id.rename:
                    rename(cFolder);
                    break;

                case R.id.delete:
                    deleteAlbum(cFolder);
                    break;

                case R.id.unhide:
                    unhideAlbum(cFolder);
                    break;

            }
        }
    }

    /**
     * Holds the export and delete tasks. setRetainInstance keeps this instance, and its tasks,
     * across activity recreation while the visible fragment is rebuilt.
     */
    public static class RetainedFragment extends Fragment {

        private MyAsyncTask myTask;
        private DeleteAsyncTask deleteTask;
        private VideoEncryptionDelegator picEnc;
        MaterialDialog pd;

        /**
         * After recreation, this rebuilds the decryption helper and fetches the dialog from the
         * target. Any task still RUNNING is reattached, with its message and maximum restored and
         * the dialog shown again. If both tasks are running, both share the one dialog.
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            picEnc = new VideoEncryptionDelegator(getActivity());
            pd = ((SystemAlbumFragment)getTargetFragment()).getProgressDialog();

            if (myTask != null) {
                if (myTask.getStatus() == AsyncTask.Status.RUNNING) {
                    pd.setContent(getString(R.string.msg_exporting_picture));
                    pd.setMaxProgress(myTask.getMax());
                    myTask.setProgressDialog(pd);
                    pd.show();
                }
            }

            if (deleteTask != null) {
                if (deleteTask.getStatus() == AsyncTask.Status.RUNNING) {
                    pd.setContent(getString(R.string.msg_deleting_picture));
                    pd.setMaxProgress(deleteTask.getMax());
                    deleteTask.setProgressDialog(pd);
                    pd.show();
                }
            }
        }

        /**
         * Needs onActivityCreated to have run, since pd comes from there. The dialog is shown by
         * the task's onPreExecute, not here.
         */
        public void start(int total, ArrayList<MediaItem> mediaItems, String destinationPath) {
            myTask = new MyAsyncTask(total, mediaItems, destinationPath);
            pd.setContent(getString(R.string.msg_exporting_picture));
            pd.setMaxProgress(total);
            myTask.setProgressDialog(pd);
            myTask.execute();
        }

        /**
         * The path is stored on the task, but the folder object is what it deletes at the end.
         */
        public void startDelete(int total, ArrayList<MediaItem> mediaItems, String destinationPath, CFolder folder) {
            deleteTask = new DeleteAsyncTask(total, mediaItems, destinationPath, folder);
            pd.setContent(getString(R.string.msg_deleting_picture));
            pd.setMaxProgress(total);
            deleteTask.setProgressDialog(pd);
            deleteTask.execute();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

        }

        /**
         * Drops each task's dialog reference. A task that finishes while detached then skips the
         * dismiss, the refresh and the result dialog.
         */
        @Override
        public void onDetach() {
            if (myTask != null) {
                myTask.setProgressDialog(null);
            }

            if (deleteTask != null) {
                deleteTask.setProgressDialog(null);
            }
            super.onDetach();
        }

        /**
         * Reuses the export task's fields, dialog handling and max; only the per-item work and the
         * completion step differ. Here pd resolves to the field inherited from MyAsyncTask.
         */
        public class DeleteAsyncTask extends MyAsyncTask {
            private CFolder folder;
            private int index;

            public DeleteAsyncTask(int total, ArrayList<MediaItem> mediaItems, String albumPath, CFolder folder) {
                super(total, mediaItems, albumPath);
                this.folder = folder;
                index = 0;
            }

            /**
             * For each item this removes the video, its thumbnail, its database row and any .srt
             * next to it, then publishes the running count. Every item is counted even when a file
             * delete fails, so 3 items publish 1, 2, 3 and return 3.
             */
            @Override
            protected Integer doInBackground(ImageItem... imageItems) {
                int totalSuccessful = 0;
                for (MediaItem item : super.mediaItems) {
                    File file = new File(item.getPath());
                    if (file.exists()) {
                        file.delete();
                    }
                    File thumbFile = new File(item.getThumbPath());
                    if (thumbFile.exists()) {
                        thumbFile.delete();
                    }

                    DbAdapter.getSingleInstance().deleteItem(item.getId());
                    totalSuccessful++;

                    // The subtitle path is what FileUtils.getFileNameWithoutExt returns for the
                    // item path, with ".srt" appended.
                    File srtFile = new File(FileUtils.getFileNameWithoutExt(item.getPath()) + ".srt");
                    if (srtFile.exists()) {
                        srtFile.delete();
                    }

                    publishProgress(++index);
                }
                return totalSuccessful;
            }

            /**
             * All follow-up work runs only while a dialog is attached and the target fragment
             * exists: deleting the album folder and its row, reloading the grid, and showing
             * "result of total".
             */
            @Override
            protected void onPostExecute(Integer result) {
                if (pd != null) {
                    pd.dismiss();
                    Fragment targetFragment = getTargetFragment();
                    if (targetFragment != null) {
                        SystemAlbumFragment sf = ((SystemAlbumFragment) targetFragment);
                        sf.delete(folder);
                        sf.refresh();

                        String msg = getString(R.string.msg_deleted_result, result, super.total);
                        sf.promptResult(msg);
                    }
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                if (pd != null) {
                    pd.setProgress(values[0]);
                }

            }
        }

        /**
         * Export task: decrypts each item into albumPath and reports progress through the attached
         * dialog. It is the base class for DeleteAsyncTask.
         */
        public class MyAsyncTask extends AsyncTask<ImageItem, Integer, Integer> {
            MaterialDialog pd;
            /**
             * Progress maximum and the denominator in the result message; callers pass the item
             * list size.
             */
            private int total;
            private int success;
            private ArrayList<MediaItem> mediaItems;
            private String albumPath;
            private int index;

            /**
             * Leaves mediaItems and albumPath null, so only instances built with the
             * three-argument constructor can be executed.
             */
            public MyAsyncTask() {
            }

            public int getMax() {
                return total;
            }

            /**
             * Requires setProgressDialog to have been called before execute, as start and
             * startDelete do.
             */
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd.show();
            }

            public void setProgressDialog(MaterialDialog pd) {
                this.pd = pd;
            }

            public MyAsyncTask(int total, ArrayList<MediaItem> mediaItems, String destinationPath) {
                this.total = total;
                this.mediaItems = mediaItems;
                this.albumPath = destinationPath;
                index = 0;
                success = 0;
            }

            /**
             * Counts only items whose decryption succeeds; those also lose their database row and
             * .srt file. Progress is published for every item, so with 4 items of which 3 decrypt,
             * the bar goes 1 to 4 and 3 is returned.
             */
            @Override
            protected Integer doInBackground(ImageItem... contents) {

                for (MediaItem item : mediaItems) {
                    if (picEnc.decryptVideo(albumPath, item.getPath())) {
                        DbAdapter.getSingleInstance().deleteItem(item.getId());
                        File srtFile = new File(FileUtils.getFileNameWithoutExt(item.getPath()) + ".srt");
                        if (srtFile.exists()) {
                            srtFile.delete();
                        }
                        success++;
                    }

                    // Progress is published after incrementing, so the bar reaches total, as in
                    // DeleteAsyncTask, which uses the same pre-increment form.
                    publishProgress(++index);
                }

                return success;
            }

            /**
             * Dismiss, reload and the "exported result of total to path" message need an attached
             * dialog and a target fragment. The media scan of the destination is always sent.
             */
            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);

                if (pd != null) {
                    pd.dismiss();
                    Fragment targetFragment = getTargetFragment();
                    if (targetFragment != null) {
                        SystemAlbumFragment sf = ((SystemAlbumFragment) targetFragment);
                        sf.refresh();

                        String msg = getString(R.string.msg_exported_result, result, total, albumPath);
                        sf.promptResult(msg);
                    }
                }

                Utils.Media.sendScanMediaBroadcast(getActivity(), albumPath);
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                if (pd != null) {
                    pd.setProgress(values[0]);
                }
            }
        }
    }

    /**
     * Defers opening an album until callSetting allows it, keeping the album for
     * startVideoGallery.
     */
    public class VideoGalleryRunnable implements Runnable {

        private CFolder folder;

        public VideoGalleryRunnable(CFolder folder) {
            this.folder = folder;
        }

        @Override
        public void run() {
            startVideoGallery(folder);
        }
    }
}
