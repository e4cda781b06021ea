/*
 * Shows one hidden album's videos in a grid and lets the user play, select, move, delete, unhide,
 * search and sort them; the items are loaded from the database by folder id. To play a video, the
 * code decrypts it to a plain copy in the same folder and opens that copy in an external viewer.
 * When the viewer returns, restoreFileToEncrypted encrypts again any plain file that has a
 * matching thumbnail. In free builds a play counter can put an interstitial ad before playback,
 * and the pending video is kept in mMediaItem until a close or ready callback calls playVideo. Two
 * retained headless fragments outlive configuration changes: one keeps the item list, and the
 * other runs the long file tasks and hands them the current progress dialog.
 */
package fragments;

import adapter.ItemOffsetDecorator;

import albums.ImageItem;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obbemex.videolocker.MyLicenseMgr;
import com.obbemex.videolocker.R;
import com.obbemex.videolocker.SandwichInterstitial;
import com.obbemex.videolocker.SandwichNativeAdsView;
import com.obbemex.videolocker.ads.google.AdmobAdCallback;
import com.obbemex.videolocker.ads.multi.MultiAdsInterstitialV2;
import com.obbemex.videolocker.filters.NonVideoLockerExtensionFilter;
import com.obbemex.videolocker.filters.VideoLockerExtensionFilters;
import com.obbemex.videolocker.models.Message;
import com.obbemex.videolocker.utils.OBus;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.norbsoft.typefacehelper.TypefaceHelper;
import com.nostra13.iuniversalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;

import database.DbAdapter;

import encryption.VideoEncryptionDelegator;
import encryption.VideoFileExtension;

import folders.CFolder;
import folders.MediaItem;

import fragments.mvp.gallery.GalleryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import library.FileUtils;
import library.ToastUtils;
import library.renderer.BaseItemRenderer;
import library.renderer.MyRenderRecyclerViewAdapter;
import library.renderer.RenderFactory;
import library.renderer.RenderViewHolder;

import org.apache.commons.io.FilenameUtils;

import renderer.VideoRendererContract;

import storage.StorageUtils;

import ui.MyRecyclerView;

import util.DialogHelper;
import util.InterstitialDelayUtil;
import util.MDialogHelper;
import util.Utils;

import utils.VideoTracker;

public class VideoFragment extends Fragment {

  /**
   * Bundle keys written by newInstance and onSaveInstanceState. onCreate reads the same keys from
   * whichever bundle it receives, so the argument layout and the saved-state layout must stay in
   * step.
   */
  public static final String ALBUM_NAME = "album_name";
  public static final String ALBUM_PATH = "album_path";
  public static final String ALBUM_ID = "album_id";
  public static final String IMAGE_URI = "imageUri";
  public static final String VIDEO_MODE_PARAM = "video_mode";
  public static final String CURRENT_VIDEO = "current_video";

  public static final String FOLDER_OPTION_TAG = "PF_FOLDER_OPTION";
  public static final String SYSTEM_FOLDER_TAG = "PF_SYSTEM_FOLDER";
  public static final String ADD_FOLDER_TAG = "PF_ADD_FOLDER";
  /**
   * Request codes that onActivityResult dispatches on. startVideo passes START_VIDEO_INTENT, and
   * when that request returns the album is encrypted again.
   */
  public static final int VIEW_IMAGE_REQUEST_CODE = 997;
  public static final int START_INTERSTITIAL_INTENT = 996;
  public static final int START_VIDEO_INTENT = 999;
  public static final int SELECT_IMAGE_ACTIVITY_REQUEST_CODE = 998;

  /**
   * Playback phases. vMode is saved by constant name and read back with valueOf, so renaming a
   * constant breaks restoring a saved fragment.
   */
  public static enum VIDEO_MODE {VIEWING, EXIT_VIEWING, IDLE, SHOW_INTERSTITIAL, EXIT_INTERSTITIAL}

  private String albumName;
  private String albumPath;
  private String thumbnailsPath;
  private Uri iUri;
  private MaterialDialog pd;
  private VideoEncryptionDelegator vidEnc;
  private SandwichNativeAdsView adView;
  private MultiAdsInterstitialV2 mInterstitial;
  private SandwichInterstitial interstitial;
  private ImageLoader imageLoader;
  private VIDEO_MODE vMode = VIDEO_MODE.IDLE;
  private SharedPreferences mPreferenceManager;
  private InterstitialDelayUtil mInterstitialDelayChecker;
  private MyRenderRecyclerViewAdapter adapter;

  private static final int BAR_ANIMATION_SPEED = 400;

  private View mView;
  private View mEmptyView;
  private LinearLayout bottomBar;
  private ImageButton mUnhide;
  private ImageButton mDelete;
  private ImageButton mSelectAll;
  private ImageButton mMove;
  private VideoGalleryCallback mCallback;
  private ActionMode mMode;
  private long folderId;
  private MyRecyclerView videoGrid;

  /**
   * Sort state read by sort(). The default is by date, newest first, and only saveTypeAndOrder
   * changes it. It is not written to the saved state, so a re-created fragment starts from these
   * defaults.
   */
  private SortDialog.SORT_TYPES sortType = SortDialog.SORT_TYPES.DATE;
  private SortDialog.SORT_ORDERS sortOrders = SortDialog.SORT_ORDERS.DESC;
  /**
   * List behind the adapter. Each item's checked flag is the selection. refresh() replaces the
   * whole list. onDestroy hands it to the retained fragment so that a re-created fragment gets the
   * same objects and checked flags back.
   */
  private ArrayList<MediaItem> mediaItems;

  /**
   * Found again after re-creation by the tags "work" and "work2" in the activity's fragment
   * manager.
   */
  private VideoRetainedFragment mWorkFragment;
  private RetainedFragment mWorkFragment2;

  /**
   * Video waiting to be played. A tap sets it, playVideo plays it and clears it, and it is saved
   * in the instance state so a pending play survives re-creation.
   */
  private MediaItem mMediaItem = null;

  /**
   * Counts plays in free builds. shouldShowInterstitial asks it whether the limit is reached, and
   * displayEntryInterstitial resets it when an ad is shown.
   */
  private VideoTracker mTracker;

  /**
   * Puts the three values under the keys that onCreate reads when there is no saved state. No mode
   * or image uri is passed, so those start out as defaults.
   */
  public static VideoFragment newInstance(String albumNameParam, String albumPathParam, long folderIdParam) {
    VideoFragment fragment = new VideoFragment();
    Bundle args = new Bundle();
    args.putString(VideoFragment.ALBUM_NAME, albumNameParam);
    args.putString(VideoFragment.ALBUM_PATH, albumPathParam);
    args.putLong(VideoFragment.ALBUM_ID, folderIdParam);
    fragment.setArguments(args);
    return fragment;
  }

  public VideoFragment() {
    // Required empty public constructor
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The tracker is built from the attaching context. The click and play paths use it later
    // without creating it again.
    mTracker = new VideoTracker(context);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    // Saved state takes priority. A restored fragment reads what onSaveInstanceState wrote,
    // including mode and uri, while a new fragment falls back to the newInstance arguments.
    Bundle bundle = savedInstanceState;

    if (savedInstanceState == null) {
      bundle = getArguments();
    }

    albumName = bundle.getString(ALBUM_NAME);
    albumPath = bundle.getString(ALBUM_PATH);
    folderId = bundle.getLong(ALBUM_ID);
    iUri = bundle.getParcelable(IMAGE_URI);

    String videoMode = bundle.getString(VIDEO_MODE_PARAM);
    // The arguments never hold a mode, so a new fragment defaults to IDLE. valueOf would throw on
    // a null name.
    if (videoMode == null) {
      videoMode = VIDEO_MODE.IDLE.name();
    }

    vMode = VIDEO_MODE.valueOf(videoMode);

    thumbnailsPath = albumPath + "/" + ".thumbs";

    // The interstitial fields are created only in free builds. When they stay null,
    // displayEntryInterstitial treats that as no ad ready and plays at once.
    if (MyLicenseMgr.isFreeVersion(getContext()))
      initAds();

    mPreferenceManager = PreferenceManager.getDefaultSharedPreferences(getActivity());
    mInterstitialDelayChecker = new InterstitialDelayUtil(getActivity());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    mView = inflater.inflate(R.layout.fragment_videos, null);
    TypefaceHelper.typeface(mView);

    // One progress dialog is built per view and lent to the RetainedFragment tasks through
    // getProgressDialog. Each task replaces the maximum of 100 with its own item count.
    pd = MDialogHelper.getBuilder(getActivity())
        .progress(false, 100, true)
        .build();

    videoGrid = (MyRecyclerView) mView.findViewById(R.id.albumGrid);

    // The column count comes from resources, so it can differ between configurations.
    int cols = getResources().getInteger(R.integer.album_cols);
    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), cols);
    videoGrid.setLayoutManager(gridLayoutManager);
    videoGrid.addItemDecoration(new ItemOffsetDecorator(getContext(), R.dimen.album_spacing));

    // The stub is always inflated here. setEmptyView in onActivityCreated decides whether it is
    // shown.
    mEmptyView = ((ViewStub) mView.findViewById(R.id.empty)).inflate();
    TypefaceHelper.typeface(mEmptyView);
    TextView emptyText = (TextView) mEmptyView.findViewById(R.id.text);
    emptyText.setText(R.string.err_no_photo);

    removeAdsIfNecessary();


    return mView;
  }

  /**
   * In full builds the ad view is removed from the root layout. Otherwise it is loaded if the
   * layout contains it. onDestroy, onPause and onResume all null-check adView for the same reason.
   */
  private void removeAdsIfNecessary() {
    LinearLayout rootView = (LinearLayout) mView.findViewById(R.id.rootView);
    adView = (SandwichNativeAdsView) mView.findViewById(R.id.adView);

    if (MyLicenseMgr.isAppFullVersion(getContext())) {
      rootView.removeView(adView);
    } else {
      if (adView != null)
        adView.load();
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The delegator must exist before restoreFileToEncrypted runs, because that method encrypts
    // through it.
    vidEnc = new VideoEncryptionDelegator(getActivity());
    // Runs on every creation, so plain copies left in the album from an earlier play are encrypted
    // again before the list is shown.
    restoreFileToEncrypted();

    if (savedInstanceState != null) {
      mMediaItem = savedInstanceState.getParcelable(CURRENT_VIDEO);
    }


    final FragmentManager fm = getActivity().getSupportFragmentManager();

    // If the tagged retained fragments are found, this fragment is being re-created. If they are
    // missing, this is the first creation in this activity.
    mWorkFragment = (VideoRetainedFragment) fm.findFragmentByTag("work");
    mWorkFragment2 = (RetainedFragment) fm.findFragmentByTag("work2");

    // First creation: register the list holder and load the items from the database. sort() is not
    // applied here, so the grid shows the order getItems returns.
    if (mWorkFragment == null) {
      mWorkFragment = new VideoRetainedFragment();
      mWorkFragment.setTargetFragment(this, 0);
      fm.beginTransaction().add(mWorkFragment, "work").commit();

      mediaItems = DbAdapter.getSingleInstance().getItems(folderId);

    } else {
      // Re-creation: reuse the list that onDestroy stored, so the checked flags from before the
      // change are still set.
      mediaItems = mWorkFragment.getMediaItems();
      if (mediaItems == null)
        mediaItems = new ArrayList<>();

      // The old action mode went away with the old view. It is restarted when any item is still
      // checked, and updateDisplay sets the "n selected" title.
      if (getCheckedCount() > 0) {
        mMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new ModeCallback());
        updateDisplay();
      }

    }

    // The second holder runs the unhide, delete and move tasks. Its target fragment is how those
    // tasks reach this fragment's refresh and result methods.
    if (mWorkFragment2 == null) {
      mWorkFragment2 = new RetainedFragment();
      mWorkFragment2.setTargetFragment(this, 0);
      fm.beginTransaction().add(mWorkFragment2, "work2").commit();
    }



    imageLoader = ImageLoader.getInstance(getActivity());
    // The adapter draws each item with the creator registered for its type; only type 2 is
    // registered here.
    RenderFactory renderFactory = new RenderFactory();
    renderFactory.register(2, new VideoRendererContract.Creator());

    adapter = new MyRenderRecyclerViewAdapter(getActivity(), asItemRenderer(mediaItems), renderFactory);
    // Renderers get the shared image loader from the adapter extras under the key "image_loader".
    adapter.addExtra("image_loader", imageLoader);
    adapter.setListener(mListener);

    videoGrid.setAdapter(adapter);
    videoGrid.setEmptyView(mEmptyView);
  }

  /**
   * Outside an action mode, a tap plays the video, possibly after an ad; inside one, a tap toggles
   * that item. A long press starts the action mode and checks the pressed item. A long press
   * during an action mode does nothing, but it still returns true, so the event is consumed.
   */
  RenderViewHolder.RenderClickListener mListener = new RenderViewHolder.RenderClickListener() {
    @Override
    public void onItemClick(View view, int position) {
      if (mMode == null) {
        MediaItem mediaItem = mediaItems.get(position);
        // The item is kept in the field rather than as a local. The ad paths finish later in
        // callbacks, and those callbacks play whatever mMediaItem holds.
        mMediaItem = mediaItem;

        // Full builds never see an ad. Free builds see one only when the tracker says the limit is
        // reached.
        if (isFullVersion()) {
          setVideoMode(VideoFragment.VIDEO_MODE.IDLE);
          playVideo();
        } else {
          if (shouldShowInterstitial()) {
            displayEntryInterstitial();
          } else {
            setVideoMode(VideoFragment.VIDEO_MODE.IDLE);
            playVideo();
          }
        }
      } else {
        setChecked(view, position);
      }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
      if (mMode == null) {
        mMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new ModeCallback());
        setChecked(view, position);
      }

      return true;
    }
  };

  /**
   * Copies the same MediaItem objects into a list typed for the adapter. Checked flags changed on
   * mediaItems are therefore seen by the renderers.
   */
  private List<BaseItemRenderer> asItemRenderer(ArrayList<MediaItem> collection) {
    List<BaseItemRenderer> collectionOfBaseItemRenderer = new ArrayList<>();

    for (MediaItem mediaItem : collection) {
      collectionOfBaseItemRenderer.add(mediaItem);
    }

    return collectionOfBaseItemRenderer;
  }

  private boolean isFullVersion() {
    return MyLicenseMgr.isAppFullVersion(getContext());
  }

  /**
   * Otto subscriber, registered only between onResume and onPause. Any Message posted on the bus
   * triggers playVideo, whatever its text. A post made while the fragment is not registered has no
   * receiver here.
   */
  @Subscribe
  public void receivedMessage(Message msg) {
    playVideo();
  }

  @Override
  public void onDestroy() {
    if (adView != null)
      adView.destroy();

    if (interstitial != null)
      interstitial.destroy();

    if (mInterstitial != null)
      mInterstitial.destroy();

    // Stores the current list in the retained holder. onActivityCreated of the next instance reads
    // it back in place of querying the database.
    mWorkFragment.setMediaItems(mediaItems);
    imageLoader.stop();
    super.onDestroy();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putString(ALBUM_NAME, albumName);
    outState.putString(ALBUM_PATH, albumPath);
    outState.putLong(ALBUM_ID, folderId);
    outState.putParcelable(IMAGE_URI, iUri);
    outState.putParcelable(CURRENT_VIDEO, mMediaItem);
    outState.putString(VIDEO_MODE_PARAM, vMode.name());
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.photo_menu, menu);

    // The search field is added only on API levels above 14.
    if (Build.VERSION.SDK_INT > 14) {
      View searchView = getActivity().getLayoutInflater().inflate(R.layout.collapsible_edittext, null);

      final EditText searchText = (EditText) searchView.findViewById(R.id.search);
      //applying typeface helper

      TypefaceHelper.typeface(searchView);


      // The menu item's title is a fixed literal. The collapsible edit text is its action view,
      // and it is shown always with collapse support.
      menu.add("Search").setIcon(R.drawable.ic_search).setActionView(searchView)
          .setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_ALWAYS);

      //clear icon
      final Drawable clearIcon = getResources().getDrawable(R.drawable.ic_remove);
      // setCompoundDrawables needs explicit bounds, so the icon gets its intrinsic size. The
      // right-hand clear icon is shown only while the text is not empty.
      clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
      searchText.setCompoundDrawables(null, null, searchText.getText().toString().equals("") ? null : clearIcon, null);

      searchText.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          // Index 2 of getCompoundDrawables is the right-hand drawable. Every path returns false,
          // so the edit text still handles the touch normally.
          if (searchText.getCompoundDrawables()[2] == null) {
            return false;
          }
          if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
          }
          // A release counts as a tap on the clear icon when x is past width minus right padding
          // minus icon width. For example, with width 600, padding 16 and icon 48, any x above 536
          // clears the text.
          if (event.getX() > searchText.getWidth()
              - searchText.getPaddingRight() - clearIcon.getIntrinsicWidth()) {
            searchText.setText("");
            searchText.setCompoundDrawables(null, null, null, null);
          }
          return false;
        }
      });

      searchText.addTextChangedListener(new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          // Keeps the clear icon in step with the text: it appears on the first character and is
          // removed when the field becomes empty.
          searchText.setCompoundDrawables(null, null, searchText.getText().toString().equals("") ? null : clearIcon,
              null);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
          // Filters the grid after every edit. The null check is needed because the adapter is
          // assigned only in onActivityCreated.
          if (adapter != null) {
            adapter.getFilter().filter(s);
          }
        }
      });
    }
  }

    /*
      Utility methods
     */

  private void resetCheckedVideos() {
    // Clears every checked flag and redraws all rows, so no selection highlight remains.
    setAllCheckedItems(false);
    adapter.notifyDataSetChanged();
  }

  private void removeActionMode() {
    // Finishing the mode calls ModeCallback.onDestroyActionMode, which clears mMode and the
    // selection and hides the bottom bar.
    if (mMode != null)
      mMode.finish();
  }

  public MaterialDialog getProgressDialog() {
    // The dialog cannot be cancelled, so a running task cannot be dismissed by the user. The title
    // is set again each time the dialog is lent out.
    pd.setCancelable(false);
    pd.setTitle(R.string.processing);
    return pd;
  }

  private void markAsDirty() {
    // Tells the hosting activity, through RESULT_OK, that the album contents changed.
    getActivity().setResult(Activity.RESULT_OK);
  }

  /**
   * Returns the extension of the first thumbnail in .thumbs with a locker extension whose name
   * without extension equals fileName. It returns null when the folder cannot be listed or nothing
   * matches.
   */
  private String getThumbnailsExtension(String fileName) {

    File f = new File(albumPath + "/" + ".thumbs");
    File[] sub = f.listFiles(new VideoLockerExtensionFilters());
    if (sub != null) {
      for (File file : sub) {
        if (fileName.equals(FileUtils.getFileNameWithoutExt(file.getName()))) {
          return FilenameUtils.getExtension(file.getAbsolutePath());
        }
      }
    }

    return null;
  }

  /**
   * Lists files in the album without a locker extension. A file is encrypted only when a thumbnail
   * of the VL2 or VL type matches it. The output path is the plain path plus that dotted
   * extension, which undoes the extension-stripping in decryptVideoForViewing. Files with no
   * matching thumbnail, or whose thumbnail has another extension, are left unchanged.
   */
  private void restoreFileToEncrypted() {
    File file = new File(albumPath);
    File[] sub = file.listFiles(new NonVideoLockerExtensionFilter());

    if (sub != null) {
      for (File f : sub) {
        String thumbExt = getThumbnailsExtension(f.getName());
        String photoOutputExtension = null;
        VideoFileExtension extension = null;
        if (thumbExt != null) {
          // The encryption format follows the thumbnail's extension, so each video is encrypted
          // again in the same format it was stored in.
          if (thumbExt.equals(VideoFileExtension.VL2.extWithoutDot())) {
            photoOutputExtension = VideoFileExtension.VL2.extWithDot();
            extension = VideoFileExtension.VL2;
          } else if (thumbExt.equals(VideoFileExtension.VL.extWithoutDot())) {
            photoOutputExtension = VideoFileExtension.VL.extWithDot();
            extension = VideoFileExtension.VL;
          }

          if (photoOutputExtension != null) {
            String out = f.getPath() + photoOutputExtension;
            String in = f.getPath();
            vidEnc.encryptFile(extension, in, out);
          }
        }
      }
    }
  }

    /*
      Interstitial Ad / Method related to fetching ads
     */

  public void displayEntryInterstitial() {
    // If an ad is ready it is shown, and playback waits for a callback. When isFacebook() is true,
    // no close listener is passed here. When it is false, adListener's close posts the bus message
    // that plays the video. With no ad ready, the video plays at once in IDLE mode.
    if (mInterstitial != null && mInterstitial.isReady()) {
      setVideoMode(VIDEO_MODE.SHOW_INTERSTITIAL);

      if (mInterstitial.isFacebook()) {
        mInterstitial.showFacebookInterstitial();
      } else {
        mInterstitial.showAdmobInterstitial(adListener);
      }

      // Showing the entry ad resets the play counter and records the show time, which restarts the
      // count toward the next ad.
      mTracker.reset();
      mInterstitialDelayChecker.setLastShown();
    } else {
      setVideoMode(VIDEO_MODE.IDLE);
      playVideo();
    }
  }

  private AdmobAdCallback adListener = new AdmobAdCallback() {
    @Override
    public void onAdClosed() {
      super.onAdClosed();
      // Playback is not called directly. The bus message reaches receivedMessage, which calls
      // playVideo only while this fragment is registered on the bus.
      setVideoMode(VIDEO_MODE.EXIT_INTERSTITIAL);
      OBus.getBus().post(new Message("Play Video"));
    }
  };

  private boolean shouldShowInterstitial() {
    return mTracker.isLimitReached();
  }

  private void playVideo() {
    // mMediaItem is consumed once and then cleared. If both the ad-close path and the ready
    // callback fire, only the first plays a video and the second finds null and does nothing.
    if (mMediaItem != null) {
      decryptVideoForViewing(mMediaItem);
      mMediaItem = null;

      // Only plays in free builds count toward the ad limit.
      if (!isFullVersion() && mTracker != null) {
        mTracker.increasePlayCounter();
      }

    }
  }

  private void decryptVideoForViewing(MediaItem mediaItem) {
    final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    File file = new File(mediaItem.getPath());
    String fileNameWithoutExtension = FileUtils.getFileNameWithoutExt(file.getName());
    // The plain copy is written next to the encrypted file, under its name without the extension.
    // restoreFileToEncrypted later appends the extension back to that same path.
    String newFilePathToBeSaved = file.getParent() + "/" + fileNameWithoutExtension;

    // Under scoped storage the warning dialog is always skipped. Otherwise it is shown until the
    // user ticks the box that stores mVideoShow as false; the default is true, so the dialog is
    // shown.
    if (StorageUtils.isScopedStorage(getContext())) {
      startVideo(mediaItem.getPath(), newFilePathToBeSaved);
    } else {
      if (sharedPreferences.getBoolean("mVideoShow", true)) {
        startVideoMsg(mediaItem.getPath(), newFilePathToBeSaved);
      } else {
        startVideo(mediaItem.getPath(), newFilePathToBeSaved);
      }
    }

  }

  public void displayInterstitial() {
    // This branch is taken when the flavor string resource equals INTERNATIONAL. It uses the
    // single interstitial object, shows it if ready, and calls initAds to load the next ad whether
    // or not one was shown. Unlike the entry ad, neither branch plays a video or resets the
    // tracker.
    if ("INTERNATIONAL".equals(getString(R.string.app_flavor_japan))) {
      if (interstitial != null) {
        if (interstitial.isReady()) {
          setVideoMode(VIDEO_MODE.SHOW_INTERSTITIAL);
          interstitial.show();
          initAds();
        } else {
          initAds();
        }
      } else {
        setVideoMode(VIDEO_MODE.IDLE);
      }
    } else {
      // The other flavor follows the entry-ad pattern. Its close callback only moves to
      // EXIT_INTERSTITIAL and does not start playback.
      if (mInterstitial != null && mInterstitial.isReady()) {
        setVideoMode(VIDEO_MODE.SHOW_INTERSTITIAL);

        if (mInterstitial.isFacebook()) {
          mInterstitial.showFacebookInterstitial();
        } else {
          mInterstitial.showAdmobInterstitial(new AdmobAdCallback() {
            @Override
            public void onAdClosed() {
              super.onAdClosed();
              setVideoMode(VIDEO_MODE.EXIT_INTERSTITIAL);
            }
          });
        }

        mInterstitialDelayChecker.setLastShown();
      } else {
        setVideoMode(VIDEO_MODE.IDLE);
      }
    }
  }

  private void initAds() {
    // For the INTERNATIONAL flavor, one interstitial is created and reused. Each call sets
    // admob-only mode and the dismiss callback again, then starts a new load.
    if ("INTERNATIONAL".equals(getString(R.string.app_flavor_japan))) {
      if (interstitial == null) {
        interstitial = new SandwichInterstitial(
            getActivity(),
            getString(R.string.facebook_interstitial_placement_id),
            getString(R.string.admob_interstitial_unit_id),
            getString(R.string.admob_test_device_id)
        );
      }

      interstitial.setAdmobOnly(true);
      interstitial.setCallback(new SandwichInterstitial.SandwichIntestitialCallback() {
        @Override
        public void onInterstitialDismiss() {
          setVideoMode(VIDEO_MODE.EXIT_INTERSTITIAL);
        }
      });
      interstitial.load();
    } else {
      // For other flavors, each call destroys the previous multi-network interstitial and builds a
      // new one. Its ready callback plays the pending video, if there is one.
      if (mInterstitial != null)
        mInterstitial.destroy();

      mInterstitial = new MultiAdsInterstitialV2(getActivity(),
          getString(R.string.facebook_native_interstitial_placement_id),
          getString(R.string.fb_test_device_id),
          getString(R.string.admob_interstitial_unit_id),
          getString(R.string.admob_test_device_id));

      mInterstitial.load(new MultiAdsInterstitialV2.Callback() {
        @Override
        public void onPlayBackReady() {
          setVideoMode(VIDEO_MODE.EXIT_INTERSTITIAL);
          playVideo();
        }
      });
    }

  }

    /*
      Playing / viewing of video methods
     */

  public void startVideo(String path, String newPath) {
    if (vidEnc.decryptFile(path, newPath)) {
      vMode = VIDEO_MODE.VIEWING;
      Intent i = new Intent(Intent.ACTION_VIEW);
      File file = new File(newPath);

      i.setDataAndType(Uri.fromFile(file), "video/*");

      try {
        startActivityForResult(i, START_VIDEO_INTENT);
      } catch (ActivityNotFoundException e) {
        ToastUtils.show(getActivity(), getString(R.string.err_activity_not_found));
        e.printStackTrace();
      }
    }
  }

  /**
   * Asks for confirmation before playing. Only the positive button plays, and a ticked box stores
   * mVideoShow as false with a synchronous commit, so later plays skip this dialog.
   */
  private void startVideoMsg(final String path, final String newPath) {
    final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());

    View msgView = View.inflate(getActivity(), R.layout.play_video_msg, null);
    final CheckBox checkBox = (CheckBox) msgView.findViewById(R.id.checkbox);
    MaterialDialog.Builder builder = MDialogHelper.getBuilder(getActivity());
    builder.title(R.string.msg_play_video_title);
    builder.customView(msgView, false);
    builder.positiveText(R.string.ok);
    builder.callback(new MaterialDialog.ButtonCallback() {
      @Override
      public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        if (checkBox.isChecked()) {
          sp.edit().putBoolean("mVideoShow", false).commit();
        }
        startVideo(path, newPath);
      }
    }).build().show();
  }

  public VIDEO_MODE getVideoMode() {
    return vMode;
  }

  /**
   * Written by the tap, ad and result paths. The value is saved with the instance state.
   */
  public void setVideoMode(VIDEO_MODE vMode) {
    this.vMode = vMode;
  }

  /*
    Selection related setter and getter
   */

  public class ModeCallback implements ActionMode.Callback {

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
      if (mCallback != null) {
        mCallback.onMultiselect();
      }
      // Alpha is set to 0 first, so the fade always starts from transparent. The bar becomes
      // VISIBLE only when the animation ends.
      ViewHelper.setAlpha(bottomBar, 0);
      ViewPropertyAnimator.animate(bottomBar).alpha(1).
          setInterpolator(new LinearInterpolator()).
          setDuration(BAR_ANIMATION_SPEED).
          setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              super.onAnimationEnd(animation);

              bottomBar.setVisibility(View.VISIBLE);
              ViewHelper.setAlpha(bottomBar, 1);
            }
          }).
          start();
      return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
      // The mode has no menu of its own. Selection actions come from the bottom bar buttons
      // through mOnClickListener.
      return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
      return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
      if (mCallback != null) {
        mCallback.onReset();
      }
      // Only the mode this fragment tracks clears the selection. After the fade, alpha goes back
      // to 1 and the bar is GONE, so the next fade-in starts from a known state.
      if (actionMode == mMode) {
        mMode = null;
        resetCheckedVideos();

        ViewPropertyAnimator.animate(bottomBar).alpha(0).
            setInterpolator(new LinearInterpolator()).
            setDuration(BAR_ANIMATION_SPEED).
            setListener(new AnimatorListenerAdapter() {
              @Override
              public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ViewHelper.setAlpha(bottomBar, 1);
                bottomBar.setVisibility(View.GONE);
              }
            }).
            start();

      }
    }
  }

  /**
   * Counts checked items for the action-mode title.
   */
  private int getNumberOfSelectedPictures() {
    int selected = 0;
    for (MediaItem mediaItem : mediaItems) {
      if (mediaItem.isChecked())
        selected += 1;
    }

    return selected;
  }

  private void updateDisplay() {
    if (mMode != null) {
      // Formats the count through the R.string.selected format string, for example three checked
      // items give that string filled with 3.
      mMode.setTitle(getString(R.string.selected, getNumberOfSelectedPictures()));
    }
  }

  private int getCheckedCount() {
    // A null list counts as zero checked.
    if (mediaItems == null) {
      return 0;
    }

    int checked = 0;
    for (MediaItem mediaItem : mediaItems) {
      if (mediaItem.isChecked()) {
        checked += 1;
      }
    }

    return checked;
  }

  /**
   * Returns a new list of the checked items in grid order. The tasks iterate this copy, so
   * refresh() replacing mediaItems does not change a running task's input.
   */
  private ArrayList<MediaItem> getCheckedItems() {
    final ArrayList<MediaItem> checked = new ArrayList<>();
    for (MediaItem mediaItem : mediaItems) {
      if (mediaItem.isChecked()) {
        checked.add(mediaItem);
      }
    }
    return checked;
  }

  private void setChecked(View view, int position) {
    // Positions outside the list are ignored. Both the model flag and the container view's
    // selected state are toggled, so the highlight changes without notifying the adapter.
    if (position < mediaItems.size()) {
      MediaItem mediaItem = mediaItems.get(position);

      if (mediaItem.isChecked()) {
        view.findViewById(R.id.container).setSelected(false);
        mediaItem.setChecked(false);
      } else {
        view.findViewById(R.id.container).setSelected(true);
        mediaItem.setChecked(true);
      }

      updateDisplay();
    }
  }

  /**
   * Lets the host activity react when multi-selection starts and ends.
   */
  public interface VideoGalleryCallback {
    public void onMultiselect();

    public void onReset();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

    // Dialog fragments left under these three tags by an earlier instance are removed when the
    // fragment attaches.
    String[] mFragmentTag = new String[]{VideoFragment.SYSTEM_FOLDER_TAG, VideoFragment.FOLDER_OPTION_TAG, VideoFragment.ADD_FOLDER_TAG};

    for (String aMFragmentTag : mFragmentTag) {
      Fragment targetFragment = fragmentManager.findFragmentByTag(aMFragmentTag);
      if (targetFragment != null) {
        fragmentManager.beginTransaction().remove(targetFragment).commit();
      }
    }


    //Verify that parent activity implement the callback interface
    try {
      // An activity that does not implement the callback leaves mCallback as it was. Every use of
      // it is null-checked.
      mCallback = (VideoGalleryCallback) activity;
    } catch (ClassCastException e) {
      // activity does not implement the callback; keep the current one
    }
  }

  private boolean isAllCheck() {
    // An empty list gives 0 == 0, so it counts as fully checked.
    return getCheckedCount() == mediaItems.size();
  }

  private void setAllCheckedItems(boolean state) {
    for (MediaItem mediaItem : mediaItems) {
      mediaItem.setChecked(state);
    }
  }

  private void selectAllPictures() {
    // Toggles between all and none. For example, with 3 of 5 checked, all 5 become checked; a
    // second press clears all 5.
    setAllCheckedItems(!isAllCheck());
    adapter.notifyDataSetChanged();
    updateDisplay();
  }

  private void deleteSelectedPictures() {
    final ArrayList<MediaItem> checked = getCheckedItems();
    if (checked.size() > 0) {
      // Runs in the retained fragment, so the delete continues across configuration changes. The
      // count passed in becomes the progress maximum and the result total.
      mWorkFragment2.startDelete(checked.size(), checked, albumPath);
    }
  }

  public void moveSelectedPicturesTo(final String folderDest, long folderId) {
    final ArrayList<MediaItem> checked = getCheckedItems();
    if (checked.size() > 0) {
      mWorkFragment2.startMove(checked.size(), checked, albumPath, folderDest, folderId);
    }
  }

  private void moveSelection() {
    final FragmentManager fm = getActivity().getSupportFragmentManager();
    // Removes any earlier folder dialog still under the tag before a new one is shown.
    Fragment prev = fm.findFragmentByTag(VideoFragment.SYSTEM_FOLDER_TAG);

    if (prev != null) {
      fm.beginTransaction().remove(prev).commit();
    }

    SystemFolderSelectDialog systemFolderSelectDialog = new SystemFolderSelectDialog(0, getString(R.string.move_to));
    systemFolderSelectDialog.setFolderListener(new SystemFolderSelectDialog.onSetFolderListener() {
      @Override
      public void createFolder() {
        final Fragment prev = fm.findFragmentByTag(VideoFragment.ADD_FOLDER_TAG);

        if (prev != null) {
          fm.beginTransaction().remove(prev).commit();
        }

        FolderAddDialog folderAddDialog = new FolderAddDialog();
        folderAddDialog.setOnFinishListener(new FolderAddDialog.onFinish() {
          @Override
          public void onFinishCalled(String folderPath, long folderId) {
            moveSelectedPicturesTo(folderPath, folderId);
          }

          @Override
          public void onFinishCalled() {

          }

          @Override
          public void onFinishCalled(String fPath) {

          }

          @Override
          public void onFinishFolderName(String folderPath) {

          }
        });
        folderAddDialog.show(VideoFragment.this.getActivity().getSupportFragmentManager(), VideoFragment.ADD_FOLDER_TAG);
      }

      @Override
      public void setFolder(CFolder folder) {
        // Moving requires a chosen folder that is not the current album. A null folder and the
        // same folder each show their own toast and nothing moves.
        if (folder != null) {
          if (!folder.getPath().equals(albumPath)) {
            moveSelectedPicturesTo(folder.getPath(), folder.getId());
          } else {
            ToastUtils.show(VideoFragment.this.getActivity(), R.string.msg_selected_folder_same);
          }
        } else {
          ToastUtils.show(VideoFragment.this.getActivity(), R.string.msg_selected_folder_empty);
        }
      }

      @Override
      public void onCancel() {

      }
    });
    systemFolderSelectDialog.show(getActivity().getSupportFragmentManager(), VideoFragment.SYSTEM_FOLDER_TAG);
  }

  private void unhideSelection() {
    final ArrayList<MediaItem> checked = getCheckedItems();
    // With nothing checked, no folder dialog opens.
    if (checked.size() > 0) {
      folderSelect(checked);
    }
  }

  private void promptResult(String message) {
    MaterialDialog.Builder builder = MDialogHelper.getBuilder(getActivity());
    builder.iconRes(R.drawable.ic_about);
    builder.title(R.string.result);
    builder.content(message);
    builder.positiveText(R.string.done);
    builder.autoDismiss(true);
    builder.show();
  }

  /**
   * The parameter is the checked subset passed in by unhideSelection, not the field of the same
   * name. The chosen folder must be writable. It can also be saved as mDefaultLocation before the
   * export starts. markAsDirty runs as soon as the task starts, not when it ends.
   */
  private void folderSelect(final ArrayList<MediaItem> mediaItems) {
    final FolderOptionDialog folderOptionDialog = new FolderOptionDialog();
    folderOptionDialog.setDialogListener(new FolderOptionDialog.DialogListener() {
      @Override
      public void onPositiveButtonClick(String folderPath, boolean isSetDefault) {
        if (FileUtils.checkIfFolderWritable(folderPath)) {
          if (isSetDefault) {
            //save default path
            PreferenceManager.getDefaultSharedPreferences(getActivity())
                .edit().putString("mDefaultLocation", folderPath).commit();
          }
          unhide(mediaItems, folderPath);
          markAsDirty();
        } else {
          ToastUtils.show(getActivity(), R.string.err_folder_not_writable);
        }
      }
    });
    folderOptionDialog.show(getActivity().getSupportFragmentManager(), VideoFragment.FOLDER_OPTION_TAG);
  }

  public void saveTypeAndOrder(int i, int j) {
    // Ordinals are mapped back to enum constants through fromOrdinal, so the values i and j depend
    // on each enum's declaration order. The switches copy the constants, and refresh re-reads the
    // database and sorts with the new settings.
    SortDialog.SORT_TYPES txtType = SortDialog.SORT_TYPES.ALPHA.fromOrdinal(i);
    SortDialog.SORT_ORDERS txtOrder = SortDialog.SORT_ORDERS.ASC.fromOrdinal(j);

    switch (txtType) {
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

    switch (txtOrder) {
      case ASC:
        sortOrders = SortDialog.SORT_ORDERS.ASC;
        break;
      case DESC:
        sortOrders = SortDialog.SORT_ORDERS.DESC;
        break;
    }

    refresh();
  }

  private void showSortingDialog() {
    SortDialog sortDialog = new SortDialog();
    // Shows the sort dialog under the tag "sort".
    sortDialog.show(getActivity().getSupportFragmentManager(), "sort");
  }

  private void sort() {

    // Sorts mediaItems in place. Any type other than ALPHA, DATE or LENGTH falls through to size.
    // Collections.sort is stable, so items that compare equal keep their database order.
    boolean isDesc = sortOrders.equals(SortDialog.SORT_ORDERS.DESC);

    if (sortType.equals(SortDialog.SORT_TYPES.ALPHA)) {
      Collections.sort(mediaItems, new TitleComparator(isDesc));
    } else if (sortType.equals(SortDialog.SORT_TYPES.DATE)) {
      Collections.sort(mediaItems, new DateAddedComparator(isDesc));
    } else if (sortType.equals(SortDialog.SORT_TYPES.LENGTH)) {
      Collections.sort(mediaItems, new LengthComparator(isDesc));
    } else {
      Collections.sort(mediaItems, new SizeComparator(isDesc));
    }
  }

  public void setBottomBar(LinearLayout bottomBar) {
    // The host activity supplies the bar. All four buttons share mOnClickListener, which
    // dispatches on view id.
    this.bottomBar = bottomBar;
    mUnhide = (ImageButton) bottomBar.findViewById(R.id.unhide);
    mDelete = (ImageButton) bottomBar.findViewById(R.id.delete);
    mSelectAll = (ImageButton) bottomBar.findViewById(R.id.selectAll);
    mMove = (ImageButton) bottomBar.findViewById(R.id.move);

    mUnhide.setOnClickListener(mOnClickListener);
    mDelete.setOnClickListener(mOnClickListener);
    mMove.setOnClickListener(mOnClickListener);
    mSelectAll.setOnClickListener(mOnClickListener);
  }

  private View.OnClickListener mOnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.unhide:
          unhideSelection();
          break;

        case R.id.delete:
          // Delete asks for confirmation first. markAsDirty runs right after the task starts, not
          // when it ends.
          DialogHelper.promptQuestionDialog(getActivity(),
              R.string.delete_confirmation,
              R.string.delete_confirmation_ask,
              R.string.cancel,
              R.string.delete,
              new DialogHelper.OnDialogStatusChange() {
                @Override
                public void onStatusChange(boolean status) {
                  if (status) {
                    deleteSelectedPictures();
                    markAsDirty();
                  }
                }
              });

          break;

        case R.id.selectAll:
          selectAllPictures();
          break;

        case R.id.move:
          moveSelection();
          break;
      }
    }
  };

  private void unhide(ArrayList<MediaItem> mediaItems, String path) {
    // The list size is passed as the count, which becomes the dialog maximum and the total in the
    // result message.
    mWorkFragment2.start(mediaItems.size(), mediaItems, path);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // Only the sort item is handled here. The result always comes from super, so other fragments
    // or the activity can still handle the same item.
    if (id == R.id.sortPhoto) {
      showSortingDialog();
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Bus registration is paired with the unregister in onPause. The ad-close message is therefore
    // received only while the fragment is resumed.
    OBus.getBus().register(this);
    if (adView != null)
      adView.resume();
  }

  @Override
  public void onPause() {
    if (adView != null)
      adView.pause();

    OBus.getBus().unregister(this);
    super.onPause();
  }

  /**
   * Headless retained fragment that owns the unhide, delete and move tasks, so they outlive
   * configuration changes. The tasks keep a dialog reference. onDetach clears it, and
   * onActivityCreated gives the running task the new VideoFragment's dialog. When a task finishes,
   * it reaches VideoFragment through getTargetFragment.
   */
  public static class RetainedFragment extends Fragment {

    private MyAsyncTask myTask;
    private DeleteAsyncTask deleteTask;
    private MoveAsyncTask moveTask;

    private VideoEncryptionDelegator picEnc;
    int mPosition;

    boolean mReady = false;
    boolean mQuiting = false;
    MaterialDialog pd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // retain this fragment
      setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      picEnc = new VideoEncryptionDelegator(getActivity());


      // The target is cast to VideoFragment. Each re-creation borrows that fragment's newly built
      // dialog.
      pd = ((VideoFragment) getTargetFragment()).getProgressDialog();

      // A running task gets the new dialog along with its maximum and message. The bar shows the
      // real value again after the task's next progress update.
      if (myTask != null && myTask.getStatus() == AsyncTask.Status.RUNNING) {
        pd.setMaxProgress(myTask.getMax());
        pd.setContent(getString(R.string.msg_exporting_picture));

        myTask.setProgressDialog(pd);
        pd.show();
      }

      if (deleteTask != null && deleteTask.getStatus() == AsyncTask.Status.RUNNING) {
        pd.setMaxProgress(deleteTask.getMax());
        pd.setContent(getString(R.string.msg_deleting_picture));

        deleteTask.setProgressDialog(pd);
        pd.show();
      }

      if (moveTask != null && moveTask.getStatus() == AsyncTask.Status.RUNNING) {
        pd.setMaxProgress(moveTask.getMax());
        pd.setContent(getString(R.string.msg_moving_picture));

        moveTask.setProgressDialog(pd);
        pd.show();
      }

    }

    public void restart() {

    }

    @Override
    public void onDestroy() {
      super.onDestroy();
    }

    @Override
    public void onDetach() {
      // Clears the dialog references while detached. A task that finishes in that window finds pd
      // null and skips the refresh, result prompt and action-mode close.
      if (myTask != null) {
        myTask.setProgressDialog(null);
      }

      if (deleteTask != null) {
        deleteTask.setProgressDialog(null);
      }

      if (moveTask != null) {
        moveTask.setProgressDialog(null);
      }

      super.onDetach();
    }

    public void start(int count, ArrayList<MediaItem> mediaItems, String albumPath) {
      // The dialog must be set before execute, because onPreExecute shows pd right away and would
      // fail if it were null.
      myTask = new MyAsyncTask(count, mediaItems, albumPath);
      pd.setContent(getString(R.string.msg_exporting_picture));
      pd.setMaxProgress(count);
      myTask.setProgressDialog(pd);
      myTask.execute();
    }

    public void startDelete(int count, ArrayList<MediaItem> mediaItems, String albumPath) {
      deleteTask = new DeleteAsyncTask(count, mediaItems, albumPath);
      pd.setContent(getString(R.string.msg_deleting_picture));
      pd.setMaxProgress(count);
      deleteTask.setProgressDialog(pd);
      deleteTask.execute();
    }

    public void startMove(int count, ArrayList<MediaItem> mediaItems, String albumPath, final String folderDest, long folderId) {
      moveTask = new MoveAsyncTask(count, mediaItems, albumPath, folderDest, folderId);
      pd.setContent(getString(R.string.msg_moving_picture));
      pd.setMaxProgress(count);
      moveTask.setProgressDialog(pd);
      moveTask.execute();
    }

    /**
     * Moves each item with moveFileTo to dest and folder fid. Progress counts 1 to n through its
     * own index. Every processed item adds one to the success count.
     */
    public class MoveAsyncTask extends MyAsyncTask {
      private String dest;
      private int index;
      private long fid;

      public MoveAsyncTask(int count, final ArrayList<MediaItem> mediaItems, String path, String dest, long folderId) {
        super(count, mediaItems, path);
        this.dest = dest;
        this.index = 0;
        fid = folderId;
      }

      @Override
      protected Integer doInBackground(ImageItem... imageItems) {
        int success = 0;
        for (MediaItem mediaItem : super.mediaItems) {
          mediaItem.moveFileTo(dest, fid);
          publishProgress(++index);
          success += 1;
        }
        return success;
      }

      @Override
      protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (pd != null) {
          pd.setProgress(values[0]);
        }
      }

      @Override
      protected void onPostExecute(Integer integer) {
        // The refresh, dirty mark, result prompt and action-mode close happen only when a dialog
        // is attached and the target fragment still exists.
        if (pd != null) {
          pd.dismiss();

          Fragment f = getTargetFragment();

          if (f != null) {
            VideoFragment vf = (VideoFragment) f;
            vf.refresh();
            vf.markAsDirty();
            vf.promptResult(getString(R.string.msg_move_result, integer, super.total));
            vf.removeActionMode();
          }
        }
      }
    }

    /**
     * For each item, deletes the video file and its thumbnail if they exist, removes the database
     * row, and deletes a sibling .srt named from the video path without its extension. Every item
     * adds one to the count, even if no file was found.
     */
    public class DeleteAsyncTask extends MyAsyncTask {
      private int index;

      public DeleteAsyncTask(int count, final ArrayList<MediaItem> mediaItems, String path) {
        super(count, mediaItems, path);
        this.index = 0;
      }

      @Override
      protected Integer doInBackground(ImageItem... imageItems) {
        int success = 0;

        for (MediaItem mediaItem : super.mediaItems) {

          File video = new File(mediaItem.getPath());

          if (video.exists()) {

            video.delete();
          }

          File thumb = new File(mediaItem.getThumbPath());
          if (thumb.exists()) {

            thumb.delete();
          }

          // delete item from db
          DbAdapter.getSingleInstance().deleteItem(mediaItem.getId());

          File subtitle = new File(FileUtils.getFileNameWithoutExt(mediaItem.getPath()) + ".srt");
          if (subtitle.exists()) {
            subtitle.delete();
          }

          // Pre-increment, so progress reads 1, 2 and 3 for three items.
          publishProgress(++index);
          success += 1;
        }
        return success;
      }

      @Override
      protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (pd != null) {
          pd.setProgress(values[0]);
        }
      }

      @Override
      protected void onPostExecute(Integer integer) {
        if (pd != null) {
          pd.dismiss();

          Fragment f = getTargetFragment();

          if (f != null) {
            VideoFragment vf = (VideoFragment) f;
            vf.refresh();
            vf.markAsDirty();
            vf.promptResult(getString(R.string.msg_deleted_result, integer, super.total));
            vf.removeActionMode();
          }
        }
      }
    }

    /**
     * Export task. Here albumPath is the destination folder given by unhide, not the album.
     * decryptVideo writes each video there, and only on success does the item lose its database
     * row and its .srt sibling.
     */
    public class MyAsyncTask extends AsyncTask<ImageItem, Integer, Integer> {

      private ArrayList<MediaItem> mediaItems;
      private String albumPath;
      MaterialDialog pd;
      private int index;
      private int success;
      private int total;

      public MyAsyncTask() {

      }

      public MyAsyncTask(int count, final ArrayList<MediaItem> mediaItems, String path) {
        this.total = count;
        this.mediaItems = mediaItems;
        albumPath = path;
        index = 0;
        success = 0;
      }

      @Override
      protected void onPreExecute() {
        super.onPreExecute();
        pd.show();
      }

      @Override
      protected Integer doInBackground(ImageItem... imageItem) {

        for (MediaItem mediaItem : mediaItems) {
          if (picEnc.decryptVideo(albumPath, mediaItem.getPath())) {
            success += 1;
            // delete item from db
            DbAdapter.getSingleInstance().deleteItem(mediaItem.getId());

            // remove the matching subtitle file
            File file = new File(FileUtils.getFileNameWithoutExt(mediaItem.getPath()) + ".srt");
            if (file.exists()) {
              file.delete();
            }
          }
          // Publishes before incrementing, so for three items the bar reads 0, 1 and 2 before the
          // dialog is dismissed.
          publishProgress(index);
          index += 1;

        }
        return success;


      }

      public void setProgressDialog(MaterialDialog pd) {
        this.pd = pd;
      }

      public int getMax() {
        return total;
      }

      @Override
      protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (pd != null) {
          pd.setProgress(values[0]);
        }
      }

      @Override
      protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (pd != null) {
          pd.dismiss();

          Fragment f = getTargetFragment();
          if (f != null) {
            VideoFragment vf = (VideoFragment) f;
            vf.refresh();
            vf.markAsDirty();
            // The message includes the success count, the requested total and the destination
            // folder.
            vf.promptResult(getString(R.string.msg_exported_result, integer, total, albumPath));
            vf.removeActionMode();
          }
        }

        // Requests a media scan of the destination folder. It runs even when no dialog is
        // attached.
        Utils.Media.sendScanMediaBroadcast(getActivity(), albumPath);
      }
    }
  }

  public void refresh() {
    // Replaces the list with a fresh database read, sorts it with the current settings, and gives
    // the adapter a new renderer list.
    mediaItems = DbAdapter.getSingleInstance().getItems(folderId);
    sort();
    adapter.changeData(asItemRenderer(mediaItems));
  }

  static class SizeComparator implements Comparator<MediaItem> {

    private boolean isDesc;

    public SizeComparator(boolean isDesc) {
      this.isDesc = isDesc;
    }

    /**
     * Reads file sizes from disk on every comparison. If either file is missing, the pair compares
     * equal. For example, 10 MB against 5 MB gives -1 in descending order, so the larger file
     * comes first.
     */
    @Override
    public int compare(MediaItem lhs, MediaItem rhs) {
      File lhsFile = new File(lhs.getPath());
      File rhsFile = new File(rhs.getPath());

      if (lhsFile.exists() && rhsFile.exists()) {
        long lhsFileSize = lhsFile.length();
        long rhsFileSize = rhsFile.length();

        if (lhsFileSize > rhsFileSize) {
          return isDesc ? -1 : 1;
        } else if (lhsFileSize < rhsFileSize) {
          return isDesc ? 1 : -1;
        } else {
          return 0;
        }
      }

      return 0;
    }
  }

  static class DateAddedComparator implements Comparator<MediaItem> {

    private boolean isDesc;

    public DateAddedComparator(boolean isDesc) {
      this.isDesc = isDesc;
    }

    @Override
    public int compare(MediaItem lhs, MediaItem rhs) {
      // A null on either side compares equal. For the rest, isDesc flips the sign so later dates
      // come first.
      if (lhs != null && rhs != null) {
        long lhsMediaItem = lhs.getDateAdded();
        long rhsMediaItem = rhs.getDateAdded();

        if (lhsMediaItem > rhsMediaItem) {
          return isDesc ? -1 : 1;
        } else if (lhsMediaItem < rhsMediaItem) {
          return isDesc ? 1 : -1;
        } else {
          return 0;
        }
      }

      return 0;
    }
  }

  public static class LengthComparator implements Comparator<MediaItem> {
    private boolean isDesc;

    public LengthComparator(boolean isDesc) {
      this.isDesc = isDesc;
    }

    /**
     * Same scheme as the date comparator, applied to duration.
     */
    @Override
    public int compare(MediaItem lhs, MediaItem rhs) {
      if (lhs != null && rhs != null) {
        long lhsMediaItem = lhs.getDuration();
        long rhsMediaItem = rhs.getDuration();

        if (lhsMediaItem > rhsMediaItem) {
          return isDesc ? -1 : 1;
        } else if (lhsMediaItem < rhsMediaItem) {
          return isDesc ? 1 : -1;
        } else {
          return 0;
        }
      }

      return 0;
    }
  }

  public static class TitleComparator implements Comparator<MediaItem> {

    boolean isDesc;

    public TitleComparator(boolean isDesc) {
      this.isDesc = isDesc;
    }

    /**
     * Case-insensitive, because both names are lowercased. Descending order swaps the operands.
     * For example, "b.mp4" against "A.mp4" in ascending order gives a positive result, so A comes
     * first.
     */
    @Override
    public int compare(MediaItem lhs, MediaItem rhs) {
      String lhsTitle = lhs.getFileName().toLowerCase().toString();
      String rhsTitle = rhs.getFileName().toLowerCase().toString();

      if (lhsTitle != null && rhsTitle != null) {
        return isDesc ? rhsTitle.compareTo(lhsTitle) : lhsTitle.compareTo(rhsTitle);
      }
      return 0;
    }
  }

  /**
   * Retained holder for the item list. VideoFragment.onDestroy sets it and onActivityCreated reads
   * it. The list is null until the first onDestroy.
   */
  public static class VideoRetainedFragment extends Fragment {

    private ArrayList<MediaItem> mediaItems;

    public ArrayList<MediaItem> getMediaItems() {
      return mediaItems;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // retain this fragment
      setRetainInstance(true);
    }

    public void setMediaItems(ArrayList<MediaItem> mediaItems) {
      this.mediaItems = mediaItems;
    }


  }

  /**
   * Started from the activity, not the fragment, with the folder id under "_id". The result
   * reaches this fragment's SELECT_IMAGE case only if the activity passes it on.
   */
  public void startVideoPicker() {
    Intent intent = new Intent(getActivity(), GalleryActivity.class);
    intent.putExtra("_id", folderId);
    getActivity().startActivityForResult(intent, SELECT_IMAGE_ACTIVITY_REQUEST_CODE);
    getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);
    // Video and image-picker results refresh the list only on RESULT_OK. A return from the viewer,
    // with any result code, reloads ads in free builds and encrypts the album again.
    switch (requestCode) {
      case SELECT_IMAGE_ACTIVITY_REQUEST_CODE:
        if (resultCode == Activity.RESULT_OK) {
          refresh();
          markAsDirty();
        }
        break;
      case START_INTERSTITIAL_INTENT:

        setVideoMode(VideoFragment.VIDEO_MODE.EXIT_INTERSTITIAL);
        playVideo();

        break;

      case START_VIDEO_INTENT:

        if (MyLicenseMgr.isFreeVersion(getContext())) {
          initAds();
        }

        // re-encrypt the decrypted files in the album folder
        restoreFileToEncrypted();

        break;

      case VIEW_IMAGE_REQUEST_CODE:
        if (resultCode == Activity.RESULT_OK) {
          refresh();
          markAsDirty();
        }
    }

  }

}
