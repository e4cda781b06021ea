/*
 * Shows the videos of one media bucket in a grid, lets the user tick them, and moves the ticked
 * ones into a chosen locker folder on a background task. Selection lives on each VideoItem in the
 * shared items list, which the grid adapter, the hide-button count and the import task all read.
 * Two retained headless fragments outlive activity re-creation: one keeps the items list, and the
 * other owns the AsyncTask and re-attaches the progress dialog. onCreateView must run before
 * onActivityCreated, because the latter reads lAlbum, gv and mView set there. When an import ends,
 * the task calls back into this fragment to refresh, report the result and show a warning.
 */
package fragments;

import adapter.ExtVideoAdapter;

import albums.ImageItem;
import albums.LocalAlbum;
import albums.VideoItem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;
import com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener;
import com.obbemex.videolocker.MyLicenseMgr;
import com.obbemex.videolocker.R;
import com.obbemex.videolocker.SandwichNativeAdsView;
import com.nhaarman.listviewanimations.BaseAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.norbsoft.typefacehelper.TypefaceHelper;
import com.nostra13.iuniversalimageloader.core.ImageLoader;

import database.DbAdapter;

import encryption.VideoEncryptionDelegator;

import folders.CFolder;

import fragments.mvp.gallery.GalleryActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import library.CheckableRelativeLayout;
import library.FileUtils;
import library.ToastUtils;

import util.AndroidMediaUtils;
import util.MDialogHelper;
import util.SizeUtils;
import util.Utils;

import widget.CheckableLinearLayout;

public class ExtGalleryFragment extends Fragment {
  private ArrayList<VideoItem> items;
  private ExtVideoAdapter adapter;
  private LocalAlbum lAlbum;
  /**
   * The bucket id and name pick the album to show; they are written in onSaveInstanceState and
   * read back in both onCreate and onCreateView.
   */
  private long bucketId = 0L;
  private String bucketName = "";
  private GridView gv;
  /**
   * When true, the next tap on the select-all button ticks everything; each tap flips it. Both
   * constructors start it as true.
   */
  private boolean isSelectAll;
  private View mView;
  private GalleryActivity mVideoPickerActivity;
  private ImageLoader imageLoader;
  private SandwichNativeAdsView adView;

  private RetainedFragment mWorkFragment2;

  private TextView tvSelectAll;
  private TextView tvHide;
  private RelativeLayout tvHideBtn;
  private RelativeLayout tvSelectAllBtn;
  private LinearLayout bottomPanel;
  /**
   * Indeterminate progress dialog built in onCreateView and handed to RetainedFragment through
   * getProgressDialog, which drives it during an import.
   */
  private MaterialDialog pd;
  public static final String BUCKET_ID = "bucket_id";
  public static final String BUCKET_NAME = "bucket_name";

  private static final String RETAINED_TAG = "PHOTO_RETAINED_FRAGMENT";
  private PhotoRetainedFragment mWorkFragment;

  private static final String ASYNC_RETAINED_TAG = "ASYNC_RETAINED_FRAGMENT";

  /**
   * Both bottom-panel buttons share this listener; the hide button goes through hideHelper's
   * storage check before any folder prompt.
   */
  private View.OnClickListener mOnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      final int id = view.getId();
      switch (id) {
        case R.id.hideBtn:
          hideHelper();
          break;

        case R.id.selectAllBtn:
          toggleSelection();
          break;
      }
    }
  };

  /**
   * The item's flag and the cell's CheckableLinearLayout are flipped together, so the tapped cell
   * shows the change without a full adapter redraw; the hide label count is then refreshed.
   */
  private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      VideoItem element = items.get(position);

      if (element.isChecked()) {
        CheckableLinearLayout cl = (CheckableLinearLayout) view.findViewById(R.id.check);
        cl.setChecked(false);
        element.setChecked(false);
      } else {
        CheckableLinearLayout cl = (CheckableLinearLayout) view.findViewById(R.id.check);
        cl.setChecked(true);
        element.setChecked(true);
      }

      updateDisplay();
    }
  };

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The activity's fragment manager is used so the tagged retained fragments can be found again
    // after this fragment is re-created.
    FragmentManager fm = getActivity().getSupportFragmentManager();

    // this is used to retain the image items list on orientation change
    mWorkFragment = (PhotoRetainedFragment) fm.findFragmentByTag(RETAINED_TAG);
    mWorkFragment2 = (RetainedFragment) fm.findFragmentByTag(ASYNC_RETAINED_TAG);

    // create the fragment and data the first time
    if (mWorkFragment == null) {
      // add the fragment
      mWorkFragment = new PhotoRetainedFragment();
      mWorkFragment.setTargetFragment(this, 0);
      fm.beginTransaction().add(mWorkFragment, RETAINED_TAG).commit();
      items = lAlbum.getVideoItems();
    } else {
      // the data is available in the fragment, no need to reload
      items = mWorkFragment.getVideoItems();
    }

    // Guarantees a non-null list, so the selection, count and hide methods can loop over it even
    // when the album returns nothing.
    if (items == null) {
      items = new ArrayList<VideoItem>();
    }

    // The target fragment lets the import task reach back to whichever ExtGalleryFragment is
    // current when it reports progress or ends.
    if (mWorkFragment2 == null) {
      mWorkFragment2 = new RetainedFragment();
      mWorkFragment2.setTargetFragment(this, 0);
      fm.beginTransaction().add(mWorkFragment2, ASYNC_RETAINED_TAG).commit();
    }

    // The adapter is given the items list itself, so check flags set on the items appear after
    // notifyDataSetChanged.
    adapter = new ExtVideoAdapter(imageLoader, getActivity(), items);

    if (gv != null) {
      // AlphaInAnimationAdapter wraps the adapter so cells fade in, and is told which grid it
      // animates before it becomes that grid's adapter.
      BaseAdapterDecorator adapterDecorator = new AlphaInAnimationAdapter(adapter);
      adapterDecorator.setAbsListView(gv);
      gv.setAdapter(adapterDecorator);
      gv.setEmptyView(mView.findViewById(R.id.empty));
    }
    updateDisplay();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // keep a reference to the hosting picker activity, if any
    if (activity instanceof GalleryActivity) {
      mVideoPickerActivity = (GalleryActivity) activity;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);

    // restore the bucket id and name
    if (savedInstanceState != null) {
      bucketId = savedInstanceState.getLong(BUCKET_ID);
      bucketName = savedInstanceState.getString(BUCKET_NAME);
    }

    // Shared image loader passed to the adapter for thumbnails; onDestroy stops it.
    imageLoader = ImageLoader.getInstance(this.getActivity());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mView = inflater.inflate(R.layout.gallery_photo_layout, null);
    TypefaceHelper.typeface(mView);

    if (savedInstanceState != null) {
      bucketName = savedInstanceState.getString(BUCKET_NAME);
      bucketId = savedInstanceState.getLong(BUCKET_ID);
    }

    LinearLayout rootView = (LinearLayout) mView.findViewById(R.id.rootView);
    adView = (SandwichNativeAdsView) mView.findViewById(R.id.adView);

    // The full version takes the ad view out of the layout; adView still holds the removed view,
    // so the pause, resume and destroy calls below still reach it.
    if (MyLicenseMgr.isAppFullVersion(getContext())) {
      rootView.removeView(adView);
    } else {
      "INTERNATIONAL".equals(getString(R.string.app_flavor_japan));
      adView.load();
    }

    gv = (GridView) mView.findViewById(R.id.galleryGrid);
    tvSelectAll = (TextView) mView.findViewById(R.id.selectAll);
    tvHide = (TextView) mView.findViewById(R.id.hide);
    bottomPanel = (LinearLayout) mView.findViewById(R.id.bottomPanel);
    tvSelectAllBtn = (RelativeLayout) mView.findViewById(R.id.selectAllBtn);
    tvHideBtn = (RelativeLayout) mView.findViewById(R.id.hideBtn);

    // Built here from the current bucket; onActivityCreated reads it on the first run to load the
    // items.
    lAlbum = new LocalAlbum(getActivity(), "video", (int) bucketId, false, bucketName);

    if (gv != null) {
      gv.setOnItemClickListener(mOnItemClickListener);
    }

    // The bottom panel acts as a quick-return footer: it slides away while the grid scrolls and
    // comes back. Its 48 dp travel is converted to pixels so it matches the screen density, and it
    // snaps to shown or hidden.
    final QuickReturnListViewOnScrollListener firstScrollListener = new QuickReturnListViewOnScrollListener.Builder(
        QuickReturnViewType.FOOTER).footer(bottomPanel)
        .minFooterTranslation((int) SizeUtils.convertDpToPixel(48.0F, getActivity())).isSnappable(true).build();

    gv.setOnScrollListener(firstScrollListener);

    tvHideBtn.setOnClickListener(mOnClickListener);
    tvSelectAllBtn.setOnClickListener(mOnClickListener);

    MaterialDialog.Builder builder = MDialogHelper.getBuilder(getActivity());
    // progress(true, ...) makes the dialog indeterminate; the task only updates its text with
    // counts.
    pd = builder.progress(true, 10).build();

    return mView;
  }

  /**
   * Android re-creates fragments through the no-argument constructor, so these values reach a new
   * instance only through the saved Bundle.
   */
  @SuppressLint("ValidFragment")
  public ExtGalleryFragment(long bucketId, String bucketName) {
    this.bucketId = bucketId;
    this.bucketName = bucketName;
    isSelectAll = true;
  }

  public ExtGalleryFragment() {
    isSelectAll = true;
  }

  @Override
  public void onDestroy() {
    // Ads are released before super.onDestroy; the current list is then parked in the retained
    // fragment for the next instance.
    if (adView != null) {
      adView.destroy();
    }

    super.onDestroy();

    mWorkFragment.setImageItems(items);
    imageLoader.stop();
  }

  @Override
  public void onPause() {
    if (adView != null) {
      adView.pause();
    }

    super.onPause();

  }

  @Override
  public void onResume() {
    super.onResume();

    if (adView != null) {
      adView.resume();
    }

  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString(BUCKET_NAME, bucketName);
    outState.putLong(BUCKET_ID, bucketId);
  }

  /**
   * Returns a new list of the ticked items in grid order, empty when nothing is ticked.
   */
  private ArrayList<VideoItem> getCheckedItemList() {
    ArrayList<VideoItem> result = new ArrayList<>();

    for (VideoItem item : items) {
      if (item.isChecked()) {
        result.add(item);
      }
    }

    return result;
  }

  /**
   * Clears every tick, redraws the grid and resets the hide label to its plain text.
   */
  public void resetSelections() {
    for (VideoItem item : items) {
      item.setChecked(false);
    }

    adapter.notifyDataSetChanged();
    updateDisplay();
  }

  // toggle the selection
  private void toggleSelection() {
    if (isSelectAll) {
      selectAlls(true);
      isSelectAll = false;
      tvSelectAll.setText(R.string.unselect_all);
      Drawable img = getResources().getDrawable(R.drawable.ic_clear);
      tvSelectAll.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
    } else {
      selectAlls(false);
      isSelectAll = true;
      tvSelectAll.setText(R.string.select_all);
      Drawable img = getResources().getDrawable(R.drawable.ic_select_all);
      tvSelectAll.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
    }

    updateDisplay();
  }

  /**
   * Rebuilds the album for the new bucket and reloads it through refresh, which needs the adapter,
   * so onActivityCreated must already have run.
   */
  public void setAlbum(long bucketId, String bucketName) {
    this.bucketId = bucketId;
    this.bucketName = bucketName;
    lAlbum = new LocalAlbum(getActivity(), "video", (int) bucketId, false, bucketName);

    refresh();
  }

  // select or unselect all assets
  public void selectAlls(boolean isSelect) {
    for (VideoItem item : items) {
      item.setChecked(isSelect);
    }

    adapter.notifyDataSetChanged();
  }

  // update the hide button label with the selection count
  private void updateDisplay() {
    int noOfSelectedPhotos = getSelectedItemsCount();

    if (noOfSelectedPhotos > 0) {
      tvHide.setText(getString(R.string.hide_no, noOfSelectedPhotos));
    } else {
      tvHide.setText(getString(R.string.hide));
    }
  }

  /**
   * Counts ticked items in one pass; 0 for an empty list.
   */
  private int getSelectedItemsCount() {
    int selectedCount = 0;
    for (VideoItem ii : items) {
      if (ii.isChecked()) {
        selectedCount++;
      }
    }
    return selectedCount;
  }

  // Refresh the layout to reflect the changes.
  private void refresh() {
    items = lAlbum.getVideoItems();

    adapter.changeData(items);

    updateDisplay();
  }

  /**
   * An empty selection stops here with a toast; otherwise the folder prompt leads to the import.
   */
  private void hide() {
    int noOfSelectedItems = getSelectedItemsCount();

    if (noOfSelectedItems > 0) {
      promptFolderSelection();
    } else {
      ToastUtils.show(getActivity(), R.string.err_no_pic_selected);
    }
  }

  /**
   * Returns true as soon as one ticked item's path is not on primary storage.
   */
  private boolean isSecondaryStorage() {
    for (VideoItem item : getCheckedItemList()) {
      if (!Utils.Storage.isPrimaryStorage(item.getPath())) {
        return true;
      }
    }

    return false;
  }

  /**
   * On KitKat, a single ticked video off primary storage blocks the whole hide and shows a warning
   * instead; other versions go straight to hide.
   */
  private void hideHelper() {
    if (Utils.Version.isKitkat()) {
      if (isSecondaryStorage()) {
        showKitKatFilePermissionIssueDialog();
      } else {
        hide();
      }
    } else {
      hide();
    }
  }

  /**
   * This cast assumes the host activity is a GalleryActivity.
   */
  private void markAsDirty() {
    ((GalleryActivity) getActivity()).markAsDirty();
  }

  // prompt for the folder selection first before encryption
  private void promptFolderSelection() {
    // -1 is passed when the host is not a GalleryActivity, so the dialog has no default folder.
    long defaultFolderId = -1;

    if (getActivity() instanceof GalleryActivity) {
      defaultFolderId = ((GalleryActivity) getActivity()).getDefaultFolderId();
    }

    String title = getString(R.string.select_folder);
    SystemFolderSelectDialog dialog = new SystemFolderSelectDialog(defaultFolderId, title);

    // Three outcomes: creating a folder imports into the value the add dialog returns, picking a
    // folder imports into its path, and cancelling does nothing.
    dialog.setFolderListener(new SystemFolderSelectDialog.onSetFolderListener() {
      @Override
      public void createFolder() {
        ToastUtils.show(getActivity(), R.string.create_folder);

        FolderAddDialog fad = new FolderAddDialog();
        fad.setOnFinishListener(new FolderAddDialog.onFinish() {
          @Override
          public void onFinishCalled(String returnValue) {
            // The returned value is passed on as the target album path for importToFolder.
            importToFolder(returnValue);
          }

          @Override
          public void onFinishCalled() {

          }

          @Override
          public void onFinishCalled(String folderName, long folderId) {

          }

          @Override
          public void onFinishFolderName(String folderName) {

          }
        });
        fad.show(getActivity().getSupportFragmentManager(), "fad");
      }

      @Override
      public void setFolder(CFolder folder) {
        importToFolder(folder.getPath());
      }

      @Override
      public void onCancel() {
      }
    });

    dialog.show(getActivity().getSupportFragmentManager(), "fsd");
  }

  // Import parts
  private void importToFolder(String targetAlbum) {
    // Takes a snapshot of the ticked items; its size becomes the task's total for the "(n/total)"
    // progress text.
    ArrayList<VideoItem> checkedList = getCheckedItemList();
    int count = checkedList.size();

    // The retained fragment starts the task, so it keeps running if this fragment is re-created.
    mWorkFragment2.start(count, checkedList, targetAlbum);
  }

  /**
   * Shows, for example, 4 succeeded out of 5. "Done" ends the host activity with RESULT_OK; "hide
   * more" only closes the dialog so the user can keep picking.
   */
  private void promptResult(int success, int total) {
    MaterialDialog.Builder builder = MDialogHelper.getBuilder(getActivity());
    builder.iconRes(R.drawable.ic_about);
    builder.title(R.string.result);
    builder.content(getString(R.string.msg_import_result, success, total));
    builder.positiveText(R.string.done);
    builder.negativeText(R.string.hide_more);
    builder.callback(new MaterialDialog.ButtonCallback() {

      @Override
      public void onNegative(MaterialDialog dialog) {
        super.onNegative(dialog);
        dialog.dismiss();
      }

      @Override
      public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        dialog.dismiss();
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
      }
    });
    builder.show();
  }

  // A dialog about file storage permission issue on Android KitKat
  private void showKitKatFilePermissionIssueDialog() {
    MaterialDialog.Builder builder = MDialogHelper.getBuilder(getActivity());
    builder.title(R.string.warning);
    builder.content(R.string.kitkat_storage_issue);
    builder.positiveText(R.string.ok);
    builder.autoDismiss(true);
    builder.show();
  }

  /**
   * Made non-cancelable each time it is handed out, so it cannot be dismissed while the task runs.
   */
  public MaterialDialog getProgressDialog() {
    pd.setCancelable(false);
    return pd;
  }

  @SuppressLint("ValidFragment")
  public static class PhotoRetainedFragment extends Fragment {

    // data object we want to retain
    private ArrayList<VideoItem> videoItems;

    public ArrayList<VideoItem> getVideoItems() {
      return videoItems;
    }

    // this method is only called once for this fragment
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // retain this fragment
      setRetainInstance(true);
    }

    public void setImageItems(ArrayList<VideoItem> data) {
      videoItems = data;
    }
  }

  @SuppressLint("ValidFragment")
  public static class RetainedFragment extends Fragment {

    private MyAsyncTask myTask;
    MaterialDialog pd;
    private VideoEncryptionDelegator picEnc;

    public RetainedFragment() {
      super();
    }

    /**
     * Requests cancellation; the loop checks isCancelled before each video, so a video already
     * being encrypted finishes first.
     */
    public void cancel() {
      if (myTask != null) {
        myTask.cancel(true);
      }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);

      // The encryption delegator is rebuilt with the current activity each time this fragment is
      // attached to one.
      picEnc = new VideoEncryptionDelegator(getActivity());

      // After re-creation it takes the new gallery fragment's dialog; if the task is still
      // running, it re-shows that dialog with the plain message until the next progress update
      // restores the count.
      ExtGalleryFragment targetFragment = (ExtGalleryFragment) getTargetFragment();
      pd = targetFragment.getProgressDialog();

      if (myTask != null &&
          myTask.getStatus() == AsyncTask.Status.RUNNING) {
        String title = getString(R.string.processing);
        String content = getString(R.string.msg_processing_picture);
        pd.setTitle(title);
        pd.setContent(content);
        myTask.setProgressDialog(pd);
        pd.show();
      }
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

    @Override
    public void onDetach() {
      if (myTask != null) {
        if (pd != null) {
          pd.dismiss();
        }
        myTask.setProgressDialog(null);
      }
      super.onDetach();
    }

    /**
     * pd must already be set by onActivityCreated. The dialog opens on "(0/n)" and execute runs
     * onPreExecute, which shows it.
     */
    public void start(int noOfImages, ArrayList<VideoItem> videoPaths, String targetAlbum) {
      myTask = new MyAsyncTask(noOfImages, videoPaths, targetAlbum);
      String title = getString(R.string.processing);
      String content = getString(R.string.msg_processing_picture) + " (0/" + noOfImages + ")";
      pd.setTitle(title);
      pd.setContent(content);
      myTask.setProgressDialog(pd);
      myTask.execute();
    }

    /**
     * Inner, non-static class, so it uses picEnc, getActivity and getTargetFragment of the
     * enclosing RetainedFragment. Progress values are the count of videos processed, and the
     * result is the count that succeeded.
     */
    public class MyAsyncTask extends AsyncTask<ImageItem, Integer, Integer> {
      MaterialDialog pd;
      private ArrayList<VideoItem> videoPaths;
      private String albumPath;
      private long folderId;
      private int total;
      private int index;
      private int success;
      private ContentResolver cr;

      public MyAsyncTask(int total, ArrayList<VideoItem> videoPaths, String albumPath) {
        this.total = total;
        this.videoPaths = videoPaths;
        this.albumPath = albumPath;

        // The folder id is looked up by the last path segment, for example "Movies" for
        // /x/y/Movies. The constructor calls getActivity, so it needs an attached fragment.
        File f = new File(albumPath);
        String folder = f.getName();

        DbAdapter db = DbAdapter.getSingleInstance();
        folderId = db.getFolderId(folder);

        cr = getActivity().getApplicationContext().getContentResolver();

        this.index = 0;
        this.success = 0;
      }

      @Override
      protected void onPreExecute() {
        super.onPreExecute();
        pd.show();
      }

      public int getMax() {
        return total;
      }

      public void setProgressDialog(MaterialDialog pd) {
        this.pd = pd;
      }

      @Override
      protected Integer doInBackground(ImageItem... item) {

        // Only a successful encryption copies the subtitle, removes the media-store entry and
        // counts toward success. Progress is published for every video, so index reaches the total
        // unless the loop is cancelled.
        for (VideoItem path : videoPaths) {

          if (isCancelled()) {
            break;
          }

          if (picEnc.encryptVideo(albumPath, path.getPath(), Long.valueOf(path.getId()), folderId)) {
            // A subtitle beside the video shares its name and ends in ".srt". For example,
            // /a/b/clip.mp4 gives /a/b/clip.srt, which is copied into the album as "clip.srt".
            String filename = FileUtils.getFileNameWithoutExt(path.getPath()) + ".srt";
            String newFile = new File(filename).getName();

            transferSRT(filename, newFile);

            // A failure to remove the media-store entry is logged, and the video still counts as a
            // success.
            try {
              AndroidMediaUtils.removeVideoEntryFromAndroidDatabase(cr, String.valueOf(path.getId()));
            } catch (Exception e) {
              e.printStackTrace();
            }

            success++;
          }

          publishProgress(++index);
        }

        return success;
      }

      /**
       * Copies only when the subtitle exists as a regular file; a copy error is logged and does
       * not change the success count.
       */
      private void transferSRT(String fileName, String newSrtFile) {
        File f = new File(fileName);

        if (f.exists() && f.isFile()) {
          try {
            org.apache.commons.io.FileUtils.copyFile(f, new File(albumPath + "/" + newSrtFile));
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }

      // Handles the result when all the selected videos are encrypted
      @Override
      protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (pd != null) {
          pd.dismiss();

          Fragment fragment = getTargetFragment();

          if (fragment != null) {
            ExtGalleryFragment targetFragment = (ExtGalleryFragment) fragment;
            int success = result;

            // Refresh the layouts
            targetFragment.refresh();

            targetFragment.markAsDirty();

            // Then, display the import result
            targetFragment.promptResult(success, total);
            targetFragment.showWarning();
          }
        }
      }

      // Handles the progress dialog updates
      @Override
      protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        if (pd != null) {
          String content = getString(R.string.msg_processing_picture) + "(" + progress[0] + "/" + getMax() + ")";
          pd.setContent(content);
        }
      }
    };
  }

  /**
   * Tells whether this fragment shows the bucket with the given id.
   */
  public boolean isMatch(long bId) {
    return bucketId == bId;
  }

  /**
   * Forwards to the retained fragment, which only acts if a task has been started.
   */
  public void cancelRunningAsynctask() {
    if (mWorkFragment2 != null) {
      mWorkFragment2.cancel();
    }
  }

  /**
   * Shows the warning dialog only when HideWarningDialogFragment.shouldShow returns true for this
   * context.
   */
  public void showWarning() {
    if (HideWarningDialogFragment.shouldShow(getContext())) {
      DialogFragment df = new HideWarningDialogFragment();
      df.show(getActivity().getSupportFragmentManager(), "");
    }
  }

  public void cancel() {
  }

  public static class Tag {
    public ImageView chkImage;
    public CheckableRelativeLayout layout;
    public ImageView iv;
  }
}
