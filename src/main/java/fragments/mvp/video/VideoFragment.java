/*
 * Shows the videos of one album in a grid and acts as the passive view for a VideoPresenter.
 * Lifecycle callbacks, clicks, menu choices and activity results go to the presenter, which calls
 * back through the IVideoContract.IView methods to fill the adapter, drive three progress dialogs,
 * ask for folders, start action mode, show interstitials and launch playback. The presenter is
 * built in onCreate, and the grid, empty view, image loader and dialogs are built in onCreateView
 * before presenter.onCreateView runs, so the methods below assume that order. State shared across
 * the class includes mMode (non-null while multiselect is active), the sort settings applied in
 * setAdapter, and the bottom bar that the host activity supplies.
 */
package fragments.mvp.video;

import activities.JPlayerActivity;

import adapter.ItemOffsetDecorator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.GridLayoutManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obbemex.videolocker.R;
import com.obbemex.videolocker.SandwichNativeAdsView;
import com.obbemex.videolocker.ads.google.AdmobAdCallback;
import com.obbemex.videolocker.ads.multi.MultiAdsInterstitialV2;
import com.obbemex.videolocker.models.Message;
import com.obbemex.videolocker.utils.OBus;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.norbsoft.typefacehelper.TypefaceHelper;
import com.nostra13.iuniversalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;

import folders.CFolder;
import folders.MediaItem;

import fragments.FolderAddDialog;
import fragments.FolderOptionDialog;
import fragments.SortDialog;
import fragments.SystemFolderSelectDialog;
import fragments.mvp.MyFragment;
import fragments.mvp.gallery.GalleryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import library.ToastUtils;
import library.renderer.MyRenderRecyclerViewAdapter;
import library.renderer.RenderFactory;
import library.renderer.RenderViewHolder;

import renderer.VideoRendererContract;

import storage.StorageUtils;
import storage.scopedstorage.saf.FileIntent;

import ui.MyRecyclerView;

import util.DialogHelper;
import util.MDialogHelper;

public class VideoFragment extends MyFragment implements IVideoContract.IView, View.OnClickListener, RenderViewHolder.RenderClickListener {

    /**
     * Request code for the album picker; onActivityResult refreshes the list and marks the host
     * dirty only when this code returns RESULT_OK.
     */
    public static final int SELECT_IMAGE_ACTIVITY_REQUEST_CODE = 998;
    /**
     * Request code used by both playback paths, so that any return from the player reaches
     * presenter.onPlayingVideoEnded.
     */
    public static final int START_VIDEO_INTENT = 999;
    /**
     * The three dialog tags let onAttach and selectAlbumToMoveTo find and remove an earlier
     * instance before showing a new one.
     */
    public static final String FOLDER_OPTION_TAG = "PF_FOLDER_OPTION";
    public static final String SYSTEM_FOLDER_TAG = "PF_SYSTEM_FOLDER";
    public static final String ADD_FOLDER_TAG = "PF_ADD_FOLDER";
    public static final String ALBUM_NAME = "album_name";
    public static final String ALBUM_PATH = "album_path";
    public static final String ALBUM_ID = "album_id";
    public static final String IMAGE_URI = "imageUri";
    public static final String VIDEO_MODE_PARAM = "video_mode";
    public static final String CURRENT_VIDEO = "current_video";
    /**
     * Duration of the bottom bar fade in and fade out in ModeCallback.
     */
    private static final int BAR_ANIMATION_SPEED = 400; // milliseconds
    /**
     * Request code for the scoped storage folder picker opened in promptFolderScopeStorage; its
     * result URI goes to presenter.onFolderSelectedScopedStorage.
     */
    private static final int REQUEST_PROMPT_FOLDER_TO_EXPORT = 201;
    private SandwichNativeAdsView adView;
    private MyRenderRecyclerViewAdapter adapter;
    private LinearLayout bottomBar;
    private VideoGalleryCallback mCallback;
    private ImageButton mDelete;
    /**
     * Non-null only while a support action mode started by startActionMode is alive;
     * isInActionMode, setNumberOfSelectedPictures and removeActionMode all test it, and
     * ModeCallback clears it.
     */
    private ActionMode mMode;
    private ImageButton mMove;
    private ImageButton mSelectAll;
    private ImageButton mUnhide;
    private View mView;
    private MyRecyclerView videoGrid;
    private VIDEO_MODE vMode = VIDEO_MODE.IDLE;
    /**
     * Sort settings start as date descending, change only through saveTypeAndOrder, and are
     * applied each time setAdapter receives a list.
     */
    private SortDialog.SORT_TYPES sortType = SortDialog.SORT_TYPES.DATE;
    private SortDialog.SORT_ORDERS sortOrders = SortDialog.SORT_ORDERS.DESC;
    /**
     * One dialog per long operation, selected by progress type 1 (export), 2 (delete) or 3 (move)
     * in getProgressDialog.
     */
    private MaterialDialog pdExport, pdDelete, pdMove;
    private View mEmptyView;
    private ImageLoader imageLoader;
    private MultiAdsInterstitialV2 mInterstitial;
    private VideoPresenter mPresenter;
    private VideoPreferences mPrefs;


    /**
     * Maps the presenter's progress type to a dialog. Any value outside 1 to 3 returns null, and
     * every caller below dereferences the result without a check, so the presenter must only pass
     * 1, 2 or 3.
     */
    private MaterialDialog getProgressDialog(int progressType) {
        switch (progressType) {
            case 1:
                return pdExport;
            case 2:
                return pdDelete;
            case 3:
                return pdMove;
            default:
                return null;
        }
    }

    /**
     * Packs the album name, path and id into the arguments, which onCreate hands to the presenter
     * the first time the fragment is created.
     */
    public static VideoFragment newInstance(String albumName, String albumPath, long albumId) {
        Bundle args = new Bundle();
        args.putString(ALBUM_NAME, albumName);
        args.putString(ALBUM_PATH, albumPath);
        args.putLong(ALBUM_ID, albumId);
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void destroyBannerAdvertisement() {
        if (adView != null)
            adView.destroy();
    }

    @Override
    public void destroyInterstitial() {
        if (mInterstitial != null)
            mInterstitial.destroy();
    }

    /**
     * The presenter owns the current mode; this getter and setVideoMode just forward to it.
     */
    public VIDEO_MODE getVideoMode() {
        return mPresenter.getVideoMode();
    }

    @Override
    public void hideProgress(int progressType) {
        getProgressDialog(progressType).dismiss();
    }

    /**
     * Makes each given dialog non-cancelable so the user cannot dismiss it during an operation,
     * and gives it the processing title until setProgressTitle replaces it.
     */
    public void initProgressDialog(MaterialDialog... pds) {
        for (int i = 0; i < pds.length; i++) {
            pds[i].setCancelable(false);
            pds[i].setTitle(R.string.processing);
        }
    }

    @Override
    public void initializeBannerAdvertisement() {
        if (adView != null)
            adView.load();
    }

    /**
     * Registers the video renderer under view type 2 and starts with an empty list that setAdapter
     * replaces later. The image loader is passed to the renderers as the "image_loader" extra.
     * This needs imageLoader, videoGrid and mEmptyView, which exist only after onCreateView.
     */
    @Override
    public void initializeGridView() {
        RenderFactory factory = new RenderFactory();
        factory.register(2, new VideoRendererContract.Creator());
        adapter = new MyRenderRecyclerViewAdapter(getActivity(), Collections.EMPTY_LIST, factory);
        adapter.addExtra("image_loader", imageLoader);
        adapter.setListener(this);
        videoGrid.setAdapter(adapter);
        videoGrid.setEmptyView(mEmptyView);
    }

    /**
     * Builds an interstitial that carries both Facebook and AdMob ids. When the load callback
     * reports that playback is ready, the presenter's onInterstitialExit is called.
     */
    @Override
    public void initializeInterstitial() {
        mInterstitial = new MultiAdsInterstitialV2(getActivity(),
                getString(R.string.facebook_native_interstitial_placement_id), getString(R.string.fb_test_device_id),
                getString(R.string.admob_interstitial_unit_id), getString(R.string.admob_test_device_id));
        mInterstitial.load(new MultiAdsInterstitialV2.Callback() {
            @Override
            public void onPlayBackReady() {
                mPresenter.onInterstitialExit();
            }
        });
    }

    @Override
    public boolean isInActionMode() {
        return mMode != null;
    }

    @Override
    public void markAsDirty() {
        // Sets RESULT_OK on the host activity so that it finishes with that result after the
        // album's contents change.
        getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The presenter is initialised before the first load is requested, because loadVideos relies
     * on that initialisation.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPresenter.onActivityCreated();
        mPresenter.loadVideos();
    }

    /**
     * A picker result counts only with RESULT_OK. A video result counts whatever its result code,
     * because the player is closed in any case. An export folder is passed on only with RESULT_OK,
     * and data is read only in that case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_IMAGE_ACTIVITY_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    mPresenter.onRefreshVideos();
                    markAsDirty();
                }
                break;
            case START_VIDEO_INTENT:
                mPresenter.onPlayingVideoEnded();
                break;
            case REQUEST_PROMPT_FOLDER_TO_EXPORT:
                if (resultCode == Activity.RESULT_OK) {
                    mPresenter.onFolderSelectedScopedStorage(data.getData());
                    return;
                }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // clear all the system tags from the fragment
        // manager
        removeFragmentByTags(SYSTEM_FOLDER_TAG, FOLDER_OPTION_TAG, ADD_FOLDER_TAG);
        // The host callback is optional; when the activity does not implement it, mCallback stays
        // null and ModeCallback skips the calls.
        if (activity instanceof VideoGalleryCallback)
            mCallback = (VideoGalleryCallback) activity;
    }

    /**
     * Receives clicks from the four bottom bar buttons wired in setBottomBar and maps each view id
     * to one presenter action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.selectAll:
                mPresenter.onToggleAllVideos();
                break;
            case R.id.delete:
                mPresenter.onDelete();
                break;
            case R.id.move:
                mPresenter.onMove();
                break;
            case R.id.unhide:
                mPresenter.onSelectFolderToExport();
                break;
        }
    }

    /**
     * On first creation the presenter reads the arguments from newInstance; after recreation it
     * reads the bundle that onSaveInstanceState filled through the presenter. setHasOptionsMenu is
     * needed for onCreateOptionsMenu to be called.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mPresenter = new VideoPresenter(this, new VideoModel(), (savedInstanceState == null) ? getArguments() : savedInstanceState);
        mPrefs = new VideoPreferences(getContext());
    }

    /**
     * Adds a collapsible search field to the menu. It shows a clear icon on the right while it
     * holds text, and it filters the grid adapter as the text changes.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.photo_menu, menu);
        if (Build.VERSION.SDK_INT > 14) {
            View v = getActivity().getLayoutInflater().inflate(R.layout.collapsible_edittext, null);
            final EditText et = (EditText) v.findViewById(R.id.search);
            TypefaceHelper.typeface(v);
            menu.add("Search").setIcon(R.drawable.ic_search).setActionView(v)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
                            | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            final Drawable clearIcon = getResources().getDrawable(R.drawable.ic_remove);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so the icon's
            // intrinsic size is set here once and reused for every call below.
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
            // The clear icon appears only when the field is non-empty. The text watcher below
            // repeats the same test on each change.
            et.setCompoundDrawables(null, null, et.getText().toString().equals("") ? null : clearIcon, null);
            // clear the text when the clear icon is tapped
            et.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Index 2 of the compound drawables is the right-hand drawable; without it
                    // there is nothing to tap, so the touch is ignored.
                    if (et.getCompoundDrawables()[2] == null) {
                        return false;
                    }
                    if (event.getAction() != MotionEvent.ACTION_UP) {
                        return false;
                    }
                    // Only a release inside the icon's area clears the text. For example, with a
                    // width of 600, a right padding of 16 and an icon 48 wide, a release at x
                    // greater than 536 clears it. The listener returns false so the EditText still
                    // handles the touch itself.
                    if (event.getX() > et.getWidth() - et.getPaddingRight() - clearIcon.getIntrinsicWidth()) {
                        et.setText("");
                        et.setCompoundDrawables(null, null, null, null);
                    }
                    return false;
                }
            });
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    et.setCompoundDrawables(null, null, et.getText().toString().equals("") ? null : clearIcon, null);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Filtering is skipped until initializeGridView has created the adapter. Once
                    // it exists, the text change is passed on, and clearing the text filters with
                    // an empty query.
                    if (adapter != null)
                        adapter.getFilter().filter(s);
                }
            });

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the views in order: the three progress dialogs, the image loader, the grid with
        // its column count taken from resources, and the empty view inflated from its ViewStub.
        // presenter.onCreateView runs last, so anything it asks of the view finds these already
        // set.
        mView = inflater.inflate(R.layout.fragment_videos, null);

        TypefaceHelper.typeface(mView);

        pdExport = MDialogHelper.getBuilder(getActivity())
                .progress(false, 100, true)
                .build();

        pdDelete = MDialogHelper.getBuilder(getActivity())
                .progress(false, 100, true)
                .build();

        pdMove = MDialogHelper.getBuilder(getActivity())
                .progress(false, 100, true)
                .build();

        initProgressDialog(pdExport, pdDelete, pdMove);


        imageLoader = ImageLoader.getInstance(getContext());
        videoGrid = (MyRecyclerView) mView.findViewById(R.id.albumGrid);

        int numOfColumns = getResources().getInteger(R.integer.album_cols);
        GridLayoutManager glm = new GridLayoutManager(getActivity(), numOfColumns);
        videoGrid.setLayoutManager(glm);
        videoGrid.addItemDecoration(new ItemOffsetDecorator(getContext(), R.dimen.album_spacing));

        // A ViewStub can be inflated only once, so the inflated view is kept in mEmptyView for
        // initializeGridView to hand to the grid.
        mEmptyView = ((ViewStub) mView.findViewById(R.id.empty)).inflate();
        TypefaceHelper.typeface(mEmptyView);
        TextView emptyView = (TextView) mEmptyView.findViewById(butterknife.R.id.text);
        emptyView.setText(R.string.err_no_photo);

        mPresenter.onCreateView(savedInstanceState);

        return mView;
    }

    @Override
    public void onDestroy() {
        mPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The presenter counts positions in the unfiltered list; a search shows only part of it.
        mPresenter.onItemClick(mMode, view, adapter.getUnfilteredPosition(position));
    }

    /**
     * Uses the same filtered-to-unfiltered position mapping as onItemClick. Returning true reports
     * the long press as handled.
     */
    @Override
    public boolean onItemLongClick(View view, int position) {
        mPresenter.onItemLongClick(mMode, view, adapter.getUnfilteredPosition(position));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The presenter handles the item first; the superclass result is still returned to the
        // framework.
        mPresenter.onOptionsItemMenuSelected(item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The presenter pauses before the superclass, and in onResume it resumes after the
        // superclass.
        mPresenter.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter writes its state into this bundle, which onCreate passes back to it on
        // recreation.
        mPresenter.onSaveInstanceState(outState);
    }

    @Override
    public void pauseBannerAdvertisement() {
        if (adView != null)
            adView.pause();
    }

    /**
     * Shows the export folder dialog under FOLDER_OPTION_TAG. The chosen path and the dialog's
     * confirmation flag go to presenter.onFolderSelected.
     */
    @Override
    public void promptFolder() {
        FolderOptionDialog fodb = new FolderOptionDialog();
        fodb.setDialogListener(new FolderOptionDialog.DialogListener() {
            @Override
            public void onPositiveButtonClick(String folderPath, boolean showConfirmation) {
                mPresenter.onFolderSelected(folderPath, showConfirmation);
            }
        });
        fodb.show(getActivity().getSupportFragmentManager(), FOLDER_OPTION_TAG);
    }

    @Override
    public void promptFolderScopeStorage() {
        // Opens the system directory picker; the result returns under
        // REQUEST_PROMPT_FOLDER_TO_EXPORT to onActivityResult.
        final Intent promptFolder = FileIntent.openDir(null);
        startActivityForResult(promptFolder, REQUEST_PROMPT_FOLDER_TO_EXPORT);
    }

    /**
     * Shows the result message of a finished operation in a dialog that closes when the done
     * button is pressed.
     */
    @Override
    public void promptResult(String message) {
        MaterialDialog.Builder builder = MDialogHelper.getBuilder(getActivity());
        builder.iconRes(R.drawable.ic_about);
        builder.title(R.string.result);
        builder.content(message);
        builder.positiveText(R.string.done);
        builder.autoDismiss(true);
        builder.show();
    }

    /**
     * Receives any Message posted on the OBus bus while registered, which includes the one posted
     * after an AdMob interstitial closes, and starts the selected video. It is active only between
     * registerBusStation and unregisterBusStation.
     */
    @Subscribe
    public void receivedMessage(Message msg) {
        mPresenter.playSelectedVideo();
    }

    @Override
    public void registerBusStation() {
        OBus.getBus().register(this);
    }

    @Override
    public void reloadVideos() {
        mPresenter.onRefreshVideos();
    }

    /**
     * Finishing the mode triggers ModeCallback.onDestroyActionMode, which clears mMode, resets the
     * checked videos and hides the bottom bar.
     */
    @Override
    public void removeActionMode() {
        if (mMode != null)
            mMode.finish();
    }

    @Override
    public void removeBannerAdvertisement() {
        // Assumes the layout's rootView is a LinearLayout; the cast fails for any other view type.
        LinearLayout rootView = (LinearLayout) mView.findViewById(R.id.rootView);
        if (adView != null)
            rootView.removeView(adView);
    }

    @Override
    public void resumeBannerAdvertisement() {
        if (adView != null)
            adView.resume();
    }

    /**
     * Converts the ordinals from the sort dialog into enum values and stores them. A value that
     * matches no case leaves the current setting unchanged. The refresh at the end makes the
     * presenter reload the list, so setAdapter sorts it again with the new settings.
     */
    public void saveTypeAndOrder(int type, int order) {
        SortDialog.SORT_TYPES theType = SortDialog.SORT_TYPES.ALPHA.fromOrdinal(type);
        SortDialog.SORT_ORDERS theOrder = SortDialog.SORT_ORDERS.ASC.fromOrdinal(order);

        switch (theType) {
            case ALPHA:
                sortType = SortDialog.SORT_TYPES.ALPHA;
                break;
            case DATE:
                sortType = SortDialog.SORT_TYPES.DATE;
                break;
            case LENGTH:
                sortType = SortDialog.SORT_TYPES.LENGTH;
                break;
            case SIZE:
                sortType = SortDialog.SORT_TYPES.SIZE;
                break;
        }

        switch (theOrder) {
            case ASC:
                sortOrders = SortDialog.SORT_ORDERS.ASC;
                break;
            case DESC:
                sortOrders = SortDialog.SORT_ORDERS.DESC;
                break;
        }
        mPresenter.onRefreshVideos();
    }

    /**
     * Removes any earlier folder dialog, then offers folders to move the selection into. Choosing
     * a folder calls presenter.onMoveFolderSelected. Choosing "create" opens FolderAddDialog, and
     * only its overload that takes a path and a bucket id passes the new folder to the presenter;
     * the other callbacks do nothing.
     */
    @Override
    public void selectAlbumToMoveTo() {
        removeFragmentByTag(SYSTEM_FOLDER_TAG);

        SystemFolderSelectDialog sfragment = new SystemFolderSelectDialog(0L, getString(R.string.move_to));
        sfragment.setFolderListener(new SystemFolderSelectDialog.onSetFolderListener() {
            @Override
            public void setFolder(CFolder folder) {
                mPresenter.onMoveFolderSelected(folder);
            }

            @Override
            public void createFolder() {
                removeFragmentByTag(ADD_FOLDER_TAG);
                FolderAddDialog fad1 = new FolderAddDialog();
                fad1.setOnFinishListener(new FolderAddDialog.onFinish() {
                    @Override
                    public void onFinishFolderName(String name) {
                    }

                    @Override
                    public void onFinishCalled(String actualPath, long bucketId) {
                        mPresenter.onMoveFolderCreated(actualPath, bucketId);
                    }

                    @Override
                    public void onFinishCalled(String actualPath) {
                    }

                    @Override
                    public void onFinishCalled() {
                    }
                });
                fad1.show(getActivity().getSupportFragmentManager(), ADD_FOLDER_TAG);
            }

            @Override
            public void onCancel() {
            }
        });
        sfragment.show(getActivity().getSupportFragmentManager(), SYSTEM_FOLDER_TAG);
    }

    /**
     * Sorts the incoming list by the current order and type, then gives the adapter a copy wrapped
     * as renderer items, so the adapter does not share the caller's list object.
     */
    @Override
    public void setAdapter(List<MediaItem> videos) {
        VideoUtils.sort(sortOrders, sortType, videos);
        adapter.changeData(VideoUtils.asItemRenderer(new ArrayList<MediaItem>(videos)));
    }

    /**
     * The host must call this before any action mode starts, because ModeCallback animates
     * bottomBar. It also routes all four buttons to onClick.
     */
    public void setBottomBar(LinearLayout bottombar) {
        this.bottomBar = bottombar;
        mUnhide = (ImageButton) bottombar.findViewById(R.id.unhide);
        mDelete = (ImageButton) bottombar.findViewById(R.id.delete);
        mSelectAll = (ImageButton) bottombar.findViewById(R.id.selectAll);
        mMove = (ImageButton) bottombar.findViewById(R.id.move);
        mUnhide.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mMove.setOnClickListener(this);
        mSelectAll.setOnClickListener(this);
    }

    /**
     * Sets how many pictures are selected and update the action mode's title.
     *
     * @param num number of selected pictures
     */
    @Override
    public void setNumberOfSelectedPictures(int num) {
        // Without an active action mode there is no title to update, so the count is dropped.
        if (mMode != null)
            mMode.setTitle(getString(R.string.selected, num));
    }

    @Override
    public void setProgress(int progressType, int progress) {
        // The four progress setters depend on getProgressDialog, so a progress type other than 1,
        // 2 or 3 throws a NullPointerException here.
        getProgressDialog(progressType).setProgress(progress);
    }

    @Override
    public void setProgressContent(int progressType, String message) {
        getProgressDialog(progressType).setContent(message);
    }

    @Override
    public void setProgressMax(int progressType, int max) {
        getProgressDialog(progressType).setMaxProgress(max);
    }

    @Override
    public void setProgressTitle(int progressType, String title) {
        getProgressDialog(progressType).setTitle(title);
    }

    public void setVideoMode(VIDEO_MODE vMode) {
        mPresenter.setVideoMode(vMode);
    }

    @Override
    public void showDeleteConfirmation() {
        // Only the positive answer calls onDeleteConfirmed; cancelling does nothing.
        DialogHelper.promptQuestionDialog(getActivity(), R.string.delete_confirmation,
                R.string.delete_confirmation_ask, R.string.cancel, R.string.delete, new DialogHelper.OnDialogStatusChange() {
                    @Override
                    public void onStatusChange(boolean state) {
                        if (state)
                            mPresenter.onDeleteConfirmed();
                    }
                });
    }

    @Override
    public void showProgress(int progressType) {
        getProgressDialog(progressType).show();
    }

    @Override
    public void showSortingDialog() {
        SortDialog sd = new SortDialog();
        sd.show(getActivity().getSupportFragmentManager(), "sort");
    }

    @Override
    public void startActionMode() {
        // Requires the host to be an AppCompatActivity. The returned mode is kept in mMode, which
        // ModeCallback compares against when the mode ends.
        mMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new ModeCallback());
    }

    /**
     * When an interstitial is loaded, the Facebook ad is shown without a close callback here,
     * while the AdMob ad sets EXIT_INTERSTITIAL on close and posts a bus Message that
     * receivedMessage turns into playback. In both cases the presenter is told right away that the
     * ad was shown. With no ad ready, the mode returns to IDLE and the video plays at once.
     */
    @Override
    public void startInterstitial() {
        if (mInterstitial != null && mInterstitial.isReady()) {
            if (mInterstitial.isFacebook()) {
                mInterstitial.showFacebookInterstitial();
            } else {
                mInterstitial.showAdmobInterstitial(new AdmobAdCallback() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        mPresenter.setVideoMode(VIDEO_MODE.EXIT_INTERSTITIAL);
                        OBus.getBus().post(new Message("Play Video"));
                    }
                });
            }
            mPresenter.onInterstitialShown();
        } else {
            mPresenter.setVideoMode(VIDEO_MODE.IDLE);
            mPresenter.playSelectedVideo();
        }
    }

    @Override
    public void startVideo(String filePath) {
        // Under scoped storage the video plays in the app's own player; otherwise an external
        // viewer is used. Both paths use START_VIDEO_INTENT, so returning from either one reaches
        // onPlayingVideoEnded.
        if (StorageUtils.isScopedStorage(getContext())) {
            Uri videoUri = Uri.fromFile(new File(filePath));
            startActivityForResult(JPlayerActivity.createIntent(getContext(), videoUri), START_VIDEO_INTENT);
        } else startVideoBelow31(filePath);
    }

    /**
     * Asks any app that handles the video MIME type to view the file. When none exists, a toast
     * appears, no activity starts and no result arrives.
     */
    public void startVideoBelow31(String filePath) {
        Intent videoIntent = new Intent(Intent.ACTION_VIEW);
        videoIntent.setDataAndType(Uri.fromFile(new File(filePath)), "video/*");
        try {
            startActivityForResult(videoIntent, START_VIDEO_INTENT);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(getActivity(), getString(R.string.err_activity_not_found));
            e.printStackTrace();
        }
    }

    /**
     * Shows a notice with a checkbox before playback. Only the positive button passes the path,
     * URI and checkbox state to the presenter; closing the dialog any other way starts nothing.
     */
    @Override
    public void startVideoMessage(final String path, final String uri) {
        PreferenceManager.getDefaultSharedPreferences(getActivity());
        View v = View.inflate(getActivity(), R.layout.play_video_msg, null);
        final CheckBox checkBox = (CheckBox) v.findViewById(com.karumi.dexter.R.id.checkbox);

        MaterialDialog.Builder builder = MDialogHelper.getBuilder(getActivity());
        builder.title(R.string.msg_play_video_title)
                .customView(v, false)
                .positiveText(R.string.ok)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        mPresenter.onStartVideoMessageConfirmation(path, uri, checkBox.isChecked());
                    }
                })
                .build()
                .show();
    }

    /**
     * Opens the gallery picker for the given bucket through the host activity, with the bucket id
     * in the "_id" extra and a slide-up transition.
     */
    @Override
    public void startVideoPickerActivity(long bucketId) {
        Intent i = new Intent(getActivity(), GalleryActivity.class);
        i.putExtra("_id", bucketId);
        getActivity().startActivityForResult(i, SELECT_IMAGE_ACTIVITY_REQUEST_CODE);
        getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    public void stopImageLoader() {
        // Stops the image loader created in onCreateView.
        this.imageLoader.stop();
    }

    @Override
    public void toastNoPermission() {
        ToastUtils.show(getActivity(), R.string.err_folder_not_writable);
    }

    @Override
    public void toastSelectedFolderIsEmpty() {
        ToastUtils.show(getActivity(), R.string.msg_selected_folder_empty);
    }

    @Override
    public void toastSelectedFolderIsTheSame() {
        ToastUtils.show(getActivity(), R.string.msg_selected_folder_same);
    }

    @Override
    public void unregisterBusStation() {
        OBus.getBus().unregister(this);
    }

    /**
     * The overload without a bucket id does not open the picker itself but asks the presenter to
     * handle the request.
     */
    @Override
    public void startVideoPickerActivity() {
        mPresenter.onStartVideoPickerActivity();
    }

    /**
     * The fragment itself is both the lifecycle owner and the ViewModel store owner handed to the
     * presenter side.
     */
    @Override
    public LifecycleOwner getLifeCycleOwner() {
        return this;
    }

    @Override
    public ViewModelStoreOwner getViewModelStoreOwner() {
        return this;
    }

    /**
     * Playback and ad states held by the presenter; this class sets IDLE when no interstitial is
     * ready and EXIT_INTERSTITIAL after an AdMob ad closes.
     */
    public enum VIDEO_MODE {
        VIEWING, EXIT_VIEWING, IDLE, SHOW_INTERSTITIAL, EXIT_INTERSTITIAL, SELECT_FOLDER_SS /* select folder for scoped storage */
    }

    /**
     * Optional host hooks: onMultiselect is called when the action mode is created and onReset
     * when it is destroyed.
     */
    public interface VideoGalleryCallback {
        public void onMultiselect();

        public void onReset();

        public void onRemoveCheckedVideos();
    }

    /**
     * Drives the multiselect action mode: it shows and hides the bottom bar and tells the host and
     * the presenter when selection starts and ends.
     */
    public class ModeCallback implements ActionMode.Callback {
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // No menu items are handled here; all actions come from the bottom bar buttons.
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            if (mCallback != null)
                mCallback.onMultiselect();
            // The fade-in starts from alpha 0 over 400 ms, and the bar is made visible with full
            // alpha when the animation ends. Returning true lets the action mode start.
            ViewHelper.setAlpha(bottomBar, 0f);
            ViewPropertyAnimator.animate(bottomBar).alpha(1.0f)
                    .setInterpolator(new LinearInterpolator())
                    .setDuration(BAR_ANIMATION_SPEED)
                    .setListener(new AnimatorListenerAdapter() {
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            bottomBar.setVisibility(View.VISIBLE);
                            ViewHelper.setAlpha(bottomBar, 1.0f);
                        }
                    }).start();

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (mCallback != null)
                mCallback.onReset();
            // Only the mode stored in mMode clears the state, so a different mode ending cannot
            // reset the current selection or hide the bar.
            if (mode == mMode) {
                mMode = null;
                mPresenter.onResetCheckedVideos();
                ViewPropertyAnimator.animate(bottomBar).alpha(0f)
                        .setInterpolator(new LinearInterpolator())
                        .setDuration(BAR_ANIMATION_SPEED)
                        .setListener(new AnimatorListenerAdapter() {
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // After the fade-out, alpha is set back to 1 and the bar is hidden
                                // with GONE; onCreateActionMode sets alpha to 0 again before the
                                // next fade-in.
                                ViewHelper.setAlpha(bottomBar, 1.0f);
                                bottomBar.setVisibility(View.GONE);
                            }
                        }).start();
            }
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returns false because the action mode's menu never changes.
            return false;
        }
    }
}
