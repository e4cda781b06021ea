/*
 * Shows the user's albums as a grid and acts as the view side of an album screen whose decisions
 * are made in AlbumPresenter. Taps, menu choices, dialog answers and activity results are passed
 * to the presenter. The IAlbumContract.IView methods let the screen fill the grid, open dialogs,
 * drive two progress dialogs and control the banner ad view. The presenter is built in onCreate
 * and first used in onCreateView. The adapter exists only after initializeGridView has run, so
 * setAlbumAdapter and onActivityResult rely on that order.
 */
package fragments.mvp.album;

import adapter.ItemOffsetDecorator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindDimen;
import butterknife.BindInt;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obbemex.videolocker.R;
import com.obbemex.videolocker.SandwichNativeAdsView;
import com.obbemex.videolocker.utils.SettingUtils;
import com.norbsoft.typefacehelper.TypefaceHelper;
import com.nostra13.iuniversalimageloader.core.ImageLoader;

import database.AlbumRepository;
import database.DbAdapter;

import folders.CFolder;

import fragments.AddFolderDialog;
import fragments.FolderAddDialog;
import fragments.FolderOptionDialog;
import fragments.HelpDialog;
import fragments.PasswordDialog;
import fragments.mvp.MyFragment;
import fragments.mvp.video.VideoActivity;

import java.util.ArrayList;
import java.util.Collections;

import library.ToastUtils;
import library.renderer.RenderFactory;
import library.renderer.RenderRecyclerViewAdapter;
import library.renderer.RenderViewHolder;

import renderer.AlbumRendererContract;

import storage.scopedstorage.saf.FileIntent;
import storage.scopedstorage.saf.document.DocumentFileWrapper;

import ui.MyRecyclerView;

import util.DialogHelper;
import util.MDialogHelper;
import util.UpgradeHelper;

/**
 * The fragment implements RenderClickListener itself and also holds mClickListener, but only
 * mClickListener is handed to the adapter. Both forward taps to onAlbumClick and refuse long
 * clicks by returning false.
 */
public class AlbumFragment extends MyFragment implements IAlbumContract.IView, RenderViewHolder.RenderClickListener {
    private static final String TAG_ALBUM_ADD = "TAG_ALBUM_ADD";
    private static final String TAG_HELP = "TAG_HELP";
    private static final String TAG_RENAME_FOLDER = "TAG_RENAME_FOLDER";
    /**
     * Request code for the tree picker opened by promptSelectFolder; onActivityResult handles its
     * result only while mSelectedFolder is set.
     */
    private static final int SELECT_FOLDER = 1000;
    private static final int START_SETTING_CONTENTS_CODE = 998;
    /**
     * Public because startPhotoGallery starts VideoActivity on the hosting activity, not on this
     * fragment, so the result reaches the activity first and arrives here only if the activity
     * passes it on.
     */
    public static final int START_PHOTO_CONTENTS_CODE = 999;

    /**
     * Filled by AlbumFragment_ViewBinding when onCreateView binds the layout; the view fields are
     * null again after unbind in onDestroyView.
     */
    @BindView(R.id.albumGrid)
    MyRecyclerView recyclerView;
    @BindDimen(com.obbemex.promo.R.dimen.activity_horizontal_spacing)
    int gridEdgeSpacing;
    @BindInt(R.integer.album_cols)
    int gridColumns;
    @BindView(R.id.empty)
    ViewStub emptyViewStub;
    @BindView(R.id.rootView)
    LinearLayout rootView;
    private Unbinder unbinder;

    private AlbumPresenter mPresenter;

    private RenderRecyclerViewAdapter adapter;
    private SettingUtils mSetting;

    private DbAdapter dbAdapter;
    private AlbumRepository mRepo;

    private SharedPreferences sp;
    private ImageLoader imageLoader;

    /**
     * The tag "fd" used to show this dialog is one of the tags cleared in onAttach.
     */
    private FolderOptionDialog fd;
    private FolderAddDialog fad;
    private View mView;

    /**
     * These ids select a dialog in getProgressDialog: 0 is the delete dialog and 1 is the export
     * dialog.
     */
    public static final int PD_DELETE = 0;
    public static final int PD_EXPORT = 1;
    private MaterialDialog deleteProgressDialog;
    private MaterialDialog exportProgressDialog;
    private PasswordDialog cpd;
    private static final String TAG_CPD = "CONFIRMATION_PASSWORD_DIALOG";

    private SandwichNativeAdsView adView;
    private LinearLayout adsContainer;

    /**
     * Keeps the folder across the round trip to the system folder picker, because the picker
     * result carries only the chosen tree Uri.
     */
    private CFolder mSelectedFolder;

    public static AlbumFragment newInstance() {
        Bundle args = new Bundle();
        AlbumFragment fragment = new AlbumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private RenderViewHolder.RenderClickListener mClickListener = new RenderViewHolder.RenderClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            mPresenter.onAlbumClick(view, position);
        }

        @Override
        public boolean onItemLongClick(View view, int position) {
            return false;
        }
    };

    /**
     * The switch matches the literal values of PD_DELETE and PD_EXPORT. Any other id throws, so
     * every progress method below fails the same way for an unknown id. The returned dialog is
     * null if onCreate has not run yet.
     */
    private MaterialDialog getProgressDialog(int pdId) throws Exception {
        MaterialDialog d = null;
        switch (pdId) {
            case 0:
                d = deleteProgressDialog;
                break;
            case 1:
                d = exportProgressDialog;
                break;
            default:
                throw new Exception("No such Id");

        }
        return d;
    }

    /**
     * Has the same effect as startAddFolder: both hand the add request to the presenter rather
     * than opening the dialog directly.
     */
    public void addAlbum() {
        mPresenter.onFloatingActionBarTap();
    }

    @Override
    public void destroyBannerAdvertisement() {
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public RenderRecyclerViewAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returning the fragment ties LiveData observers registered with this owner to the fragment's
     * lifecycle rather than to the activity's.
     */
    @Override
    public LifecycleOwner getLifeCycleOwner() {
        return this;
    }

    @Override
    public int getSettingRequestCode() {
        return START_SETTING_CONTENTS_CODE;
    }

    /**
     * View models obtained through this owner, as in AlbumModel.configure, live in this fragment's
     * ViewModelStore, so the task runners outlive a view rebuild but not the fragment.
     */
    @Override
    public ViewModelStoreOwner getViewModelStoreOwner() {
        return this;
    }

    @Override
    public void hideProgress(int pdId) throws Exception {
        getProgressDialog(pdId).dismiss();
    }

    /**
     * Run this once for each created view. A second call adds another spacing decoration, and
     * inflating the same ViewStub again throws. The adapter starts with an empty list, builds rows
     * with the renderer registered under type 1, and passes the image loader and the folder lock
     * flag to the renderers as extras. The null check covers a layout without the stub.
     */
    @Override
    public void initializeGridView() {
        recyclerView.addItemDecoration(new ItemOffsetDecorator(getContext(), R.dimen.album_spacing));
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), gridColumns));
        adapter = new RenderRecyclerViewAdapter(getActivity(), Collections.emptyList(), new RenderFactory().register(1, new AlbumRendererContract.Creator()));
        adapter.setListener(mClickListener);
        adapter.addExtra("image_loader", imageLoader);
        adapter.addExtra("is_folder_locked", mSetting.isFolderLock());

        if (emptyViewStub != null)
            recyclerView.setEmptyView(emptyViewStub.inflate());

        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    @Override
    public void loadAdvertisement() {
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
            adView.load();
        }
    }

    /**
     * The settings result always refreshes the lock extra, even on cancel, so the renderers follow
     * the current setting. Only RESULT_OK reloads the albums. A picked folder tree is wrapped as a
     * DocumentFile and handed to the presenter only when the picker returned a Uri and the API
     * level is at least 24 (N).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == START_SETTING_CONTENTS_CODE) {
            adapter.addExtra("is_folder_locked", mSetting.isFolderLock());
            if (resultCode == Activity.RESULT_OK) {
                refresh();
                adapter.addExtra("mLockFolder", mSetting.isFolderLock());
            }

        } else if (requestCode == START_PHOTO_CONTENTS_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                refresh();
            }
        } else if (requestCode == SELECT_FOLDER) {
            if (mSelectedFolder != null && resultCode == Activity.RESULT_OK) {
                Uri folderUri = data.getData();
                if (folderUri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    DocumentFileWrapper documentFileWrapper = new DocumentFileWrapper(DocumentFile.fromTreeUri(getContext(), folderUri));
                    mPresenter.onFolderSelected(mSelectedFolder, documentFileWrapper);
                }
            }
        }
    }

    /**
     * Drops any rename or folder option dialog that the fragment manager restored. Their listeners
     * are set in code, so a restored instance would have none.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        removeFragmentByTags(TAG_RENAME_FOLDER,"fd");
    }

    /**
     * The presenter must exist here because onCreateView calls it. Both progress dialogs are built
     * once with a fixed bar that shows its range and has a maximum of 100 until setProgressMax
     * changes it. The same objects are reused for every show and hide.
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setHasOptionsMenu(true);
        imageLoader = ImageLoader.getInstance(getActivity());
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mSetting = new SettingUtils(getActivity());
        deleteProgressDialog = MDialogHelper.getBuilder(getActivity())
                .progress(false, 100, true)
                .build();

        exportProgressDialog = MDialogHelper.getBuilder(getActivity())
                .progress(false, 100, true)
                .build();

        mPresenter = new AlbumPresenter(this, new AlbumModel());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // Inflated without a parent, so the layout parameters of the root are not resolved against
        // the container.
        mView = inflater.inflate(R.layout.fragment_albums, null);
        TypefaceHelper.typeface(mView);
        unbinder = ButterKnife.bind(this, mView);
        // Looks up the same view id as the bound rootView field. removeAdvertisement removes the
        // ad view from this container.
        adsContainer = mView.findViewById(R.id.rootView);
        adView = mView.findViewById(R.id.adView);
        dbAdapter = DbAdapter.getSingleInstance();
        mRepo = new AlbumRepository(dbAdapter);
        // Called last, after views, bindings and the repository exist, so the presenter can safely
        // use view methods such as initializeGridView.
        mPresenter.onCreateView(savedInstance);
        return mView;
    }

    /**
     * The unbinder is set to null after unbind so that onDestroy does not unbind a second time,
     * which the binder rejects with an exception.
     */
    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The views are normally unbound already in onDestroyView; any binding still left is
        // released after the presenter is stopped.
        mPresenter.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(View view, int position) {
        mPresenter.onAlbumClick(view, position);
    }

    @Override
    public void onPause() {
        // The presenter is paused before the fragment's own pause, and in onResume it resumes only
        // after the fragment has resumed.
        mPresenter.onPause();
        super.onPause();
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void pauseBannerAdvertisement() {
        if (adView != null) {
            adView.pause();
        }
    }

    /**
     * Any dialog still shown under the same tag is removed first, so repeated taps never stack two
     * add dialogs.
     */
    @Override
    public void promptAddFolder() {
        removeFragmentByTag(TAG_ALBUM_ADD);
        DialogFragment dialogFragment = new AddFolderDialog();
        dialogFragment.show(getActivity().getSupportFragmentManager(), TAG_ALBUM_ADD);
    }

    /**
     * The dialog opens in GET_MODE, prefilled with the current name. Only onFinishFolderName does
     * anything: it passes the new name to the presenter and then closes the dialog. The other
     * callbacks are left empty.
     */
    @Override
    public void promptRenameFolder(final CFolder folder) {
        fad = new FolderAddDialog(FolderAddDialog.MODE.GET_MODE, folder.getName());
        fad.setOnFinishListener(new FolderAddDialog.onFinish() {
            @Override
            public void onFinishFolderName(String result) {
                mPresenter.renameFolder(folder, result);
                fad.dismiss();
            }

            @Override
            public void onFinishCalled() {

            }

            @Override
            public void onFinishCalled(String path) {
            }

            @Override
            public void onFinishCalled(String mPin, long folder_id) {

            }
        });
        fad.show(getActivity().getSupportFragmentManager(), TAG_RENAME_FOLDER);
    }

    @Override
    public void promptResult(String result) {
        MaterialDialog.Builder builder = MDialogHelper.getBuilder(getActivity());
        builder.iconRes(R.drawable.ic_about).title(R.string.result);
        builder.content(result);
        builder.positiveText(R.string.done);
        builder.show();
    }

    /**
     * Under scoped storage the folder is stored in mSelectedFolder and the system tree picker is
     * opened; the choice comes back in onActivityResult. Otherwise FolderOptionDialog reports the
     * choice straight to the presenter through its listener.
     */
    @Override
    public void promptSelectFolder(final CFolder folder) {
        if (isScopeStorage()) {
            mSelectedFolder = folder;
            Intent intent = FileIntent.openDir(null);
            startActivityForResult(intent, SELECT_FOLDER);
        } else {
            fd = new FolderOptionDialog();
            fd.setDialogListener((s, result) -> mPresenter.onFolderSelected(folder, s, result));
            fd.show(getActivity().getSupportFragmentManager(), "fd");
        }
    }

    @Override
    public void refresh() {
        mPresenter.reloadAlbums();
    }

    /**
     * Setting adView to null after removing it turns the load, pause, resume and destroy methods
     * into no-ops from then on.
     */
    @Override
    public void removeAdvertisement() {
        if (adView != null) {
            adsContainer.removeView(adView);
            adView = null;
        }
    }

    @Override
    public void resumeBannerAdvertisement() {
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Replaces the adapter contents with the folders converted by AlbumUtils.toItemRenderer, so
     * initializeGridView must have created the adapter first.
     */
    @Override
    public void setAlbumAdapter(ArrayList<CFolder> list) {
        adapter.changeData(AlbumUtils.toItemRenderer(list));
    }

    @Override
    public void setProgress(int pdId, int progress) throws Exception {
        getProgressDialog(pdId).setProgress(progress);
    }

    @Override
    public void setProgressContent(int pdId, String content) throws Exception {
        getProgressDialog(pdId).setContent(content);
    }

    @Override
    public void setProgressMax(int pdId, int max) throws Exception {
        getProgressDialog(pdId).setMaxProgress(max);
    }

    @Override
    public void setProgressTitle(int pdId, String string) throws Exception {
        getProgressDialog(pdId).setTitle(string);
    }

    @Override
    public void showAlbum(View view, final CFolder folder) {
        PopupMenu popup = new PopupMenu(getActivity(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.album_menu, popup.getMenu());
        // Returning false leaves the menu click reported as not handled here; the presenter
        // decides what the chosen item does.
        popup.setOnMenuItemClickListener(item -> {
            mPresenter.onAlbumMenuOptionClick(folder, item);
            return false;
        });
        popup.show();
    }

    @Override
    public void showDeleteAlbumConfirmation(final CFolder folder) {
        // A cancel or dismiss leaves the folder untouched; only an explicit confirmation reaches
        // the presenter.
        DialogHelper.promptQuestionDialog(getActivity(), R.string.delete_confirmation, R.string.delete_confirmation_ask, R.string.cancel, R.string.delete, confirmed -> {
            if (confirmed) {
                mPresenter.onAlbumDeleteConfirmed(folder);
            }
        });
    }

    @Override
    public void showHelp() {
        removeFragmentByTag(TAG_HELP);
        DialogFragment dialog = new HelpDialog(false);
        dialog.show(getActivity().getSupportFragmentManager(), TAG_HELP);
    }

    /**
     * Any earlier confirmation dialog is removed before a new one is shown in verify mode with id
     * 1L. The runnable is given to that dialog, which decides when to run it.
     */
    @Override
    public void showPasswordConfirmationDialog(Runnable runnable) {
        removeFragmentByTag(TAG_CPD);
        cpd = PasswordDialog.newInstance(PasswordDialog.MODE.VERIFY_MODE, 1L);
        cpd.setRunnable(runnable);
        cpd.show(getActivity().getSupportFragmentManager(), TAG_CPD);
    }

    @Override
    public void showProgress(int pdId) throws Exception {
        getProgressDialog(pdId).show();
    }

    /**
     * The settings result comes back under 998, the code returned by getSettingRequestCode and
     * checked in onActivityResult.
     */
    @Override
    public void showSettings() {
        mPresenter.onShowSettings();
    }

    @Override
    public void showStealthMode() {
        UpgradeHelper.showStealthMode(getActivity());
    }

    @Override
    public void showUpgradeDialog() {
        UpgradeHelper.showUpgradeScreen(getActivity());
    }

    @Override
    public void startAddFolder() {
        mPresenter.onFloatingActionBarTap();
    }

    /**
     * The gallery receives the folder's id, name and path as extras. VideoActivity is started
     * through the activity using START_PHOTO_CONTENTS_CODE.
     */
    @Override
    public void startPhotoGallery(CFolder folder) {
        Intent galleryIntent = new Intent(getActivity(), VideoActivity.class);
        galleryIntent.putExtra("_id", folder.getId());
        galleryIntent.putExtra("name", folder.getName());
        galleryIntent.putExtra("path", folder.getPath());
        getActivity().startActivityForResult(galleryIntent, START_PHOTO_CONTENTS_CODE);
    }

    @Override
    public void stopImageLoader() {
        imageLoader.stop();
    }

    @Override
    public void toastFolderExists() {
        ToastUtils.show(getActivity(), getString(R.string.err_folder_exists));
    }

    @Override
    public void toastFolderNotWritable() {
        ToastUtils.show(getActivity(), R.string.err_folder_not_writable);
    }

    @Override
    public void toastRenameFailed() {
        ToastUtils.show(getActivity(), getString(R.string.err_rename_fail));
    }

}
