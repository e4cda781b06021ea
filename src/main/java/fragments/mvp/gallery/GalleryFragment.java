/*
 * Android fragment acting as the view half of an MVP gallery screen. It shows a grid of video
 * items, a bottom panel that slides away on scroll, a toolbar album spinner and a shared progress
 * dialog. It forwards clicks, album choices and lifecycle events to a GalleryPresenter created in
 * onCreate, and the presenter calls back through the IView methods to fill the grid, relabel
 * buttons, open dialogs and drive the progress dialog. After an import, the result dialog appears
 * at once, or only after a system delete prompt on scoped storage with Android R or later.
 */
package fragments.mvp.gallery;

import adapter.ExtVideoAdapter;

import albums.VideoItem;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import com.afollestad.materialdialogs.MaterialDialog;
import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;
import com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener;
import com.obbemex.videolocker.R;
import com.obbemex.videolocker.SandwichNativeAdsView;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.norbsoft.typefacehelper.TypefaceHelper;
import com.nostra13.iuniversalimageloader.core.ImageLoader;

import fragments.FolderAddDialog;
import fragments.HideWarningDialogFragment;
import fragments.SystemFolderSelectDialog;

import java.util.ArrayList;
import java.util.List;

import library.ToastUtils;

import storage.StorageUtils;

import util.MDialogHelper;
import util.SizeUtils;

public class GalleryFragment extends Fragment implements IGalleryContract.IView, View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "GalleryFragment";
    /**
     * Bundle keys for an import result that is still waiting on the system delete prompt, so it
     * survives recreation of the fragment.
     */
    private static String EXTRA_TOTAL = "total";
    private static String EXTRA_COUNT = "count";
    private static String EXTRA_URIS = "uris";
    private SandwichNativeAdsView adView;
    private LinearLayout bottomPanel;
    private ExtVideoAdapter adapter;
    private ImageLoader imageLoader;
    private GridView gv;
    private TextView tvSelectAll, tvHide;
    private RelativeLayout tvSelectAllBtn, tvHideBtn;
    private LinearLayout cont;
    private MaterialDialog pd;
    private View mView;
    private ArrayList<VideoItem> items;
    private final int REQUEST_PERM_DELETE_AND_FINISH = 9911;
    /**
     * Request code given to the system delete request and matched in onActivityResult to show the
     * pending import result.
     */
    private final int REQUEST_PERM_DELETE = 9912;
    private boolean isSelectAll = true;
    private Spinner toolbarSpinner;
    private GalleryPresenter mPresenter;
    /**
     * Pending import result, held between promptImportResults and onActivityResult, and cleared
     * once the dialog has been shown.
     */
    private int mCount, mTotal;
    private List<Uri> mUriCollection;
    /**
     * Builds the import result dialog with count and total filled into the message. "Done" closes
     * the host activity, while "hide more" only dismisses the dialog so the user stays on the
     * gallery.
     */
    private void promptDialog(int mCount, int mTotal, List<Uri> mUriCollection) {
        final MaterialDialog.Builder builder = MDialogHelper.getBuilder(getActivity());
        builder.iconRes(R.drawable.ic_about);
        builder.title(R.string.result);
        builder.content(getString(R.string.msg_import_result,mCount,mTotal));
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
                // The host activity reports RESULT_OK to whatever started it before finishing.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        });
        builder.show();
    }

    /**
     * MediaStore.createDeleteRequest (API 30+) returns a PendingIntent for a system confirmation
     * screen. Launching its IntentSender from the fragment routes the outcome back to this
     * fragment's onActivityResult with the given request code. If sending fails, only the stack
     * trace is printed and no result dialog follows.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private void requestDeletePermission(Context context, List<Uri> uriCollection, int request) {
        //In  case of scoped storage we need to request user for permission.
        Log.d(TAG, "requestDeletePermission: "+uriCollection.toString());
        PendingIntent pendingIntent = MediaStore.createDeleteRequest(context.getContentResolver(), uriCollection);
        try {
            startIntentSenderForResult(pendingIntent.getIntentSender(), request, null, 0, 0, 0, null);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-applies the non-cancelable flag before handing out the shared dialog.
     */
    public MaterialDialog getProgressDialog() {
        pd.setCancelable(false);
        return pd;
    }

    @Override
    public void initAdvertisement() {
        // adView is null when the inflated layout has no view with that id; each advertisement
        // method checks for this.
        if (adView != null) adView.load();
    }

    @Override
    public void loadImages(ArrayList<VideoItem> items) {
        // Swaps the adapter's data and then notifies, so the grid redraws through the animation
        // wrapper.
        adapter.changeData(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void markAsDirty() {
        ((GalleryActivity) getActivity()).markAsDirty();
    }

    @Override
    public void notifyImagesUpdated() {
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not consulted, so the dialog appears whether the user allowed or declined
        // the deletion. The fields are then reset so a later result cannot show the same numbers
        // again.
        if (requestCode == REQUEST_PERM_DELETE) {
            promptDialog(mCount, mTotal, mUriCollection);
            mCount = 0;
            mTotal = 0;
            mUriCollection=null;
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked container layouts registered in onCreateView.
        switch (view.getId()) {
            case R.id.selectAllBtn:
                mPresenter.onTogglePressed();
                break;
            case R.id.hideBtn:
                mPresenter.onHidePressed();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is not called, and the album spinner is never set
        // up.
        setHasOptionsMenu(true);
        imageLoader = ImageLoader.getInstance(getActivity());
        // The presenter is created here because every later callback, including onCreateView and
        // onCreateOptionsMenu, uses it.
        mPresenter = new GalleryPresenter(this, new GalleryModel());
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.gallery_menu, menu);
        // The spinner sits inside the action view of a menu item. It must be assigned before
        // loadAlbums, because album results are pushed into it by setAlbums and setSelectedAlbum.
        toolbarSpinner = (Spinner) menu.findItem(R.id.spinner_menu).getActionView().findViewById(R.id.spinner);
        mPresenter.loadAlbums();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters from the container are not applied to
        // the root.
        mView = inflater.inflate(R.layout.gallery_photo_layout, null);
        TypefaceHelper.typeface(mView);
        // The presenter restores its own state from the bundle before the fragment reads back its
        // pending import fields.
        mPresenter.onCreateView(savedInstanceState);
        if (savedInstanceState != null) {
            mTotal = savedInstanceState.getInt(EXTRA_TOTAL);
            mCount = savedInstanceState.getInt(EXTRA_COUNT);
            // Restoring the URIs lets a delete result that arrives after recreation still show the
            // right numbers.
            mUriCollection = savedInstanceState.getParcelableArrayList(EXTRA_URIS);
        }
        cont = (LinearLayout) mView.findViewById(R.id.rootView);
        adView = (SandwichNativeAdsView) mView.findViewById(R.id.adView);
        gv = (GridView) mView.findViewById(R.id.galleryGrid);
        tvSelectAll = (TextView) mView.findViewById(R.id.selectAll);
        tvHide = (TextView) mView.findViewById(R.id.hide);
        bottomPanel = (LinearLayout) mView.findViewById(R.id.bottomPanel);
        tvSelectAllBtn = (RelativeLayout) mView.findViewById(R.id.selectAllBtn);
        tvHideBtn = (RelativeLayout) mView.findViewById(R.id.hideBtn);
        adapter = new ExtVideoAdapter(imageLoader, getActivity(), new ArrayList<VideoItem>());
        if (gv != null) {
            // The adapter is wrapped so items fade in. The wrapper is attached to the grid before
            // it becomes the grid's adapter, and the "empty" view is shown when the data is empty.
            AlphaInAnimationAdapter animAdapter = new AlphaInAnimationAdapter(adapter);
            animAdapter.setAbsListView(gv);
            gv.setAdapter(animAdapter);
            View emptyGrid = mView.findViewById(R.id.empty);
            gv.setEmptyView(emptyGrid);
        }
        gv.setOnItemClickListener(this);
        // The bottom panel acts as a quick-return footer with snapping enabled. Its 48 dp minimum
        // translation is converted to pixels for the device density, for example 96 px at density
        // 2.0.
        QuickReturnListViewOnScrollListener scrollListener = new QuickReturnListViewOnScrollListener.Builder(QuickReturnViewType.FOOTER)
                .footer(bottomPanel)
                .minFooterTranslation((int) SizeUtils.convertDpToPixel(48, getActivity()))
                .isSnappable(true)
                .build();
        gv.setOnScrollListener(scrollListener);
        tvHideBtn.setOnClickListener(this);
        tvSelectAllBtn.setOnClickListener(this);
        // Indeterminate progress dialog built once here and reused by progressShow, progressHide,
        // progressSetTitle and progressSetContent.
        pd = MDialogHelper.getBuilder(getActivity())
                .progress(true, 10)
                .build();
        pd.setCancelable(false);
        return mView;
    }

    @Override
    public void onDestroy() {
        // The presenter is torn down before the superclass, and image loading is stopped after it.
        mPresenter.onDestroy();
        super.onDestroy();
        imageLoader.stop();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        mPresenter.onImageItemClick(view, i);
    }

    @Override
    public void onPause() {
        // The presenter pauses before the superclass pauses; in onResume the order is reversed, so
        // the presenter resumes last.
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
        // The presenter writes into the same bundle. The URI list is copied into an ArrayList
        // because putParcelableArrayList takes one, and it is skipped when null so a restore reads
        // null back.
        mPresenter.onSaveInstanceState(outState);
        outState.putInt(EXTRA_TOTAL, mTotal);
        outState.putInt(EXTRA_COUNT, mCount);
        if (mUriCollection != null) {
            outState.putParcelableArrayList(EXTRA_URIS, new ArrayList<>(mUriCollection));
        }
    }

    @Override
    public void progressHide() {
        pd.hide();
    }


    @Override
    public void progressSetContent(String content) {
        pd.setContent(content);
    }

    @Override
    public void progressSetTitle(String title) {
        pd.setTitle(title);
    }

    @Override
    public void progressShow() {
        pd.show();
    }

    @Override
    public void promptAddFolderSelection(FolderAddDialog.onFinish finish) {
        FolderAddDialog fad = new FolderAddDialog();
        fad.setOnFinishListener(finish);
        fad.show(getActivity().getSupportFragmentManager(), "fad");
    }


    @Override
    public void promptFolderSelection(SystemFolderSelectDialog.onSetFolderListener finish) {

        // -1 is passed as the namespace when the host is not a GalleryActivity.
        long namespace = -1;
        if (getActivity() instanceof GalleryActivity)
            namespace = ((GalleryActivity) getActivity()).getDefaultFolderId();
        SystemFolderSelectDialog fad = new SystemFolderSelectDialog(namespace, getString(R.string.select_folder));
        fad.setFolderListener(finish);
        fad.show(getActivity().getSupportFragmentManager(), "fsd");
    }

    @Override
    public void promptImportResults(int mCount, int mTotal, List<Uri> mUriCollection) {
        // Both checks are needed because createDeleteRequest exists only from Android R. The
        // values go into fields because the dialog must wait for onActivityResult.
        if (StorageUtils.isScopedStorage(getContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            this.mCount = mCount;
            this.mTotal = mTotal;
            this.mUriCollection = mUriCollection;
            requestDeletePermission(getContext(), this.mUriCollection, REQUEST_PERM_DELETE);
        } else {
            promptDialog(mCount, mTotal, mUriCollection);
        }
    }

    @Override
    public void removeAdvertisement() {
        if (adView != null) adView.destroy();
    }

    @Override
    public void resumeAdvertisement() {
        if (adView != null) adView.resume();
    }

    @Override
    public void setAlbums(String[] albums) {
        // Each row reuses convertView when given, applies the typeface and sets the album name
        // from the item at that position. The dropdown rows use the platform layout and get no
        // custom typeface.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
                getContext(),
                R.layout.album_spinner_row,
                android.R.id.text1,
                albums
        ) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null)
                    convertView = getLayoutInflater().inflate(R.layout.album_spinner_row, parent, false);

                TypefaceHelper.typeface(convertView);
                TextView tv1 = (TextView) convertView.findViewById(android.R.id.text1);
                tv1.setText(getItem(position));
                return convertView;
            }
        };
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        toolbarSpinner.setAdapter(spinnerAdapter);
        toolbarSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // The chosen position goes straight to the presenter. The setSelection call in
                // setSelectedAlbum can also trigger this listener.
                mPresenter.onAlbumSelected(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    public void setSelectedAlbum(int position) {
        toolbarSpinner.setSelection(position);
    }

    @Override
    public void showAlbumNotFound() {
        Toast.makeText(getContext(), getString(R.string.err_albums_not_found), Toast.LENGTH_LONG).show();
    }

    @Override
    public void showKitKatFilePermissionIssueDialog() {
        MaterialDialog.Builder builder = MDialogHelper.getBuilder(getActivity());
        builder.title(R.string.warning);
        builder.content(R.string.kitkat_storage_issue);
        builder.positiveText(R.string.ok);
        builder.autoDismiss(true);
        builder.show();
    }

    @Override
    public void showNoPictureSelected() {
        ToastUtils.show(getActivity(), R.string.err_no_pic_selected);
    }

    @Override
    public void showWarningDialog() {
        // The warning is shown only on non-scoped storage and only when
        // HideWarningDialogFragment.shouldShow allows it.
        if (!StorageUtils.isScopedStorage(getContext()) && HideWarningDialogFragment.shouldShow(getContext())) {
            HideWarningDialogFragment fragment = new HideWarningDialogFragment();
            fragment.show(getActivity().getSupportFragmentManager(), "");
        }
    }

    @Override
    public void stopAdvertisement() {
        if (adView != null) adView.pause();
    }

    @Override
    public void updateHideStatus(String status) {
        tvHide.setText(status);
    }

    @Override
    public void updateSelectAllButton(String s) {
        tvSelectAll.setText(s);
    }

    @Override
    public void updateSelectAllDrawable(int resId) {
        // The drawable is placed on the left of the label at its intrinsic size, with no top,
        // right or bottom drawable.
        tvSelectAll.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(resId), null, null, null);
    }



    @Override
    public LifecycleOwner getLifeCycleOwner() {
        // The fragment serves as its own lifecycle and ViewModel store owner, so anything obtained
        // through it is scoped to this fragment.
        return this;
    }

    @Override
    public ViewModelStoreOwner getViewModelStoreOwner() {
        return this;
    }
}
