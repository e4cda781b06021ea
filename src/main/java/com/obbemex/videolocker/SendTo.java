/*
 * Receives media shared from other apps through a single or multiple send intent, lets the user
 * pick or create a folder, then encrypts each shared item into that folder in the background.
 * onCreate turns the intent's stream URIs into mItems and shows the folder selector. The selector
 * calls back setFolder, createFolder or onCancel. A headless RetainedFragment, tagged "work",
 * survives configuration changes and runs the encryption task, which reports progress through the
 * activity's ProgressDialog. The activity ends with a result dialog whose Done button finishes it.
 */
package com.obbemex.videolocker;

import albums.ImageItem;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obbemex.videolocker.ads.NativeMultiAdsView;
import com.obbemex.videolocker.utils.ImageUtils;

import database.DbAdapter;

import encryption.VideoEncryptionDelegator;

import folders.CFolder;

import fragments.FolderAddDialog;
import fragments.SystemFolderSelectFragment;

import java.io.File;
import java.util.ArrayList;

import library.ToastUtils;

import util.AndroidMediaUtils;
import util.MDialogHelper;
import util.Utils;

public class SendTo extends MyFragmentActivity implements SystemFolderSelectFragment.onSetFolderListener {

    /**
     * Tags for the folder selector and folder-add dialogs, so onCreate can remove any copies the
     * fragment manager restored after recreation.
     */
    public static final String FSD = "fsd";

    public static final String FAD = "fad";

    private final String[] FRAGMENT_TAGS = new String[] { FSD, FAD };

    /**
     * Set once an import starts and kept in the saved state, so a recreated activity does not read
     * the share intent again and show a second folder selector.
     */
    private boolean isImportCalled;

    /**
     * Stays null after recreation when an import has already started, because the intent is then
     * not read again; setFolder ignores selections in that case.
     */
    private ArrayList<ImageItem> mItems;

    /**
     * Created here but shared with RetainedFragment, which reattaches it to a running task after
     * each recreation through getProgressDialog.
     */
    private ProgressDialog pd;

    private RetainedFragment mWorkFragment;

    private NativeMultiAdsView mNativeAdsBanner;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container_send_to);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setIcon(R.drawable.ic_launcher);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        setTitle(R.string.select_folder);

        pd = new ProgressDialog(this);

        Intent receivedIntent = getIntent();
        Bundle extras = receivedIntent.getExtras();
        String action = receivedIntent.getAction();

        // Must be restored before the intent is handled, because the check below depends on it.
        if (savedInstanceState != null) {
            isImportCalled = savedInstanceState.getBoolean("is_called");
        }

        // Leftover dialogs are removed before the selector is shown, so a restored dialog cannot
        // sit on top of a fresh flow.
        initializeFragments();

        if (!isImportCalled) {
            if (Intent.ACTION_SEND.equals(action)) {
                // A single-item share is handled only when the stream extra is present; otherwise
                // mItems stays null and nothing is shown.
                if (extras.containsKey(Intent.EXTRA_STREAM)) {
                    Uri mUri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
                    mItems = ImageUtils.getSingleImageItem(getContentResolver(), mUri);
                    // For example, sharing three videos gives a three-element list here, and the
                    // progress later counts up to 3.
                    hideHelper(mItems, savedInstanceState);
                }
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                ArrayList<Uri> imageUris = receivedIntent
                        .getParcelableArrayListExtra(Intent.EXTRA_STREAM);

                mItems = ImageUtils.getImageItems(getContentResolver(), imageUris);
                hideHelper(mItems, savedInstanceState);
            }
        }

        // The work fragment is only used once the user picks a folder, so creating or finding it
        // after the selector is shown is early enough.
        initializeWorkFragment();
        initializeAdvertisements();
    }

    private void initializeAdvertisements() {
        mNativeAdsBanner = (NativeMultiAdsView)findViewById(R.id.adView);

        if (mNativeAdsBanner != null) {
            mNativeAdsBanner.load();
        }
    }

    /*
     * Remove leftover dialog fragments
     */
    private void initializeFragments() {
        removeFragmentByTags(FRAGMENT_TAGS);
    }

    private void initializeWorkFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // After a configuration change the retained instance is found by its tag, so the running
        // task and its counters carry over.
        mWorkFragment = (RetainedFragment)fm.findFragmentByTag("work");

        if (mWorkFragment == null) {
            mWorkFragment = new RetainedFragment();
            fm.beginTransaction().add(mWorkFragment, "work").commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_called", isImportCalled);
    }

    private void hideHelper(ArrayList<ImageItem> items, Bundle savedInstanceState) {
        /* No items passed from other applications */
        if (items == null) {
            return;
        }

        // On this version branch, any item outside primary storage stops the whole import with a
        // warning dialog that finishes the activity. Items are not filtered one by one.
        if (Utils.Version.isKitkat()) {
            if (isSecondaryStorage(items)) {
                showKitKatFilePermissionIssueDialog();
            } else {
                folderSelection(items, savedInstanceState);
            }
        } else {
            folderSelection(items, savedInstanceState);
        }
    }

    private void folderSelection(ArrayList<ImageItem> items, Bundle savedInstanceState) {

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment;
        // The selector is added only if the container is empty, so a selector the fragment manager
        // restored after rotation is reused rather than duplicated.
        fragment = fm.findFragmentById(R.id.contents);

        if (fragment == null) {
            fragment = SystemFolderSelectFragment.newInstance(-1L,
                    getString(R.string.select_folder));
            fm.beginTransaction().add(R.id.contents, fragment).commit();
        } else {
            fragment = (SystemFolderSelectFragment)fragment;
        }
    }

    private boolean isSecondaryStorage(ArrayList<ImageItem> items) {
        // from 4.4 can only move to primary storage folder
        // otherwise, import will fail
        for (ImageItem path : items) {
            if (!Utils.Storage.isPrimaryStorage(path.getPath())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Headless fragment kept across configuration changes. It owns the encryption delegator and
     * the background task, and borrows the current activity's progress dialog.
     */
    @SuppressLint("ValidFragment")
    public static class RetainedFragment extends Fragment {

        ProgressDialog pd;
        int mPosition;
        boolean mReady = false;
        boolean mQuiting = false;

        private MyAsyncTask myTask;
        private VideoEncryptionDelegator vidEnc;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Retain this fragment across configuration changes.
            setRetainInstance(true);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            try {
                // If key setup fails, vidEnc stays null and start later refuses to run, showing
                // the same error toast.
                vidEnc = new VideoEncryptionDelegator(getActivity());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                ToastUtils.show(getActivity(), R.string.err_init_key_fail);
            }

            // Each new activity instance hands over its own dialog, so the task keeps reporting to
            // a visible window after rotation.
            this.pd = ((SendTo)getActivity()).getProgressDialog();

            // A task that is still running gets the new dialog, with its total, and the dialog is
            // shown again. The next progress update replaces the plain message with its count.
            if (myTask != null && myTask.getStatus() == AsyncTask.Status.RUNNING) {
                pd.setMessage(getString(R.string.msg_processing_picture));
                pd.setIndeterminate(true);
                pd.setMax(myTask.getMax());
                myTask.setProgressDialog(pd);
                pd.show();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public void onDetach() {

            // Clears the task's dialog while no activity is attached, so progress and result
            // callbacks skip the old activity's window.
            if (myTask != null) {
                myTask.setProgressDialog(null);
            }

            super.onDetach();
        }

        public void start(int max, ArrayList<ImageItem> items, String albumPath) {
            if (vidEnc == null) {
                ToastUtils.show(getActivity(), R.string.err_init_key_fail);
                return;
            }

            this.myTask = new MyAsyncTask(max, items, albumPath);

            // The first message reads, for three items, "(0/3)" before any item is processed.
            pd.setMessage(getString(R.string.msg_processing_picture) + " (0/" + max + ")");
            pd.setIndeterminate(true);
            pd.setMax(max);
            myTask.setProgressDialog(pd);
            myTask.execute();
        }

        /**
         * Processes the list held in imagePaths; the varargs passed to execute are ignored.
         * success counts items whose encryption returned true, while index counts every item
         * tried.
         */
        class MyAsyncTask extends AsyncTask<ImageItem, Integer, Integer> {
            private int total;

            private ArrayList<ImageItem> imagePaths;

            private String albumPath;

            private int success;

            private int index;

            private long folderId;

            ProgressDialog pd;

            private ContentResolver cr;

            public MyAsyncTask(int max, ArrayList<ImageItem> imagePaths, String albumPath) {
                this.total = max;
                this.imagePaths = imagePaths;
                this.albumPath = albumPath;
                this.cr = getActivity().getApplicationContext().getContentResolver();
                File f = new File(albumPath);
                // The folder id is looked up by the last path component only; for example, a path
                // ending in "/Holiday" looks up "Holiday".
                this.folderId = DbAdapter.getSingleInstance().getFolderId(f.getName());
                this.index = 0;
                this.success = 0;
            }

            public int getMax() {
                return this.total;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd.show();
            }

            public void setProgressDialog(ProgressDialog progressDialog) {
                pd = progressDialog;
            }

            @Override
            protected Integer doInBackground(ImageItem... domains) {
                for (ImageItem path : imagePaths) {
                    // The MediaStore entry is removed only after encryption reports success, so a
                    // failed item stays visible in the system gallery.
                    if (vidEnc.encryptVideo(albumPath, path.getPath(),
                            Long.valueOf(path.get_id()).longValue(), folderId)) {
                        // go ahead and remove from mediastore
                        try {
                            AndroidMediaUtils
                                    .removeVideoEntryFromAndroidDatabase(cr, path.get_id());
                        } catch (Exception e) {
                            // A failed MediaStore removal is only logged; the item still counts as
                            // a success.
                            e.printStackTrace();
                        }

                        success++;
                    }

                    // Published after every item, successful or not, so the counter always reaches
                    // total when the loop ends.
                    publishProgress(++index);
                }

                return success;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);

                // With no dialog attached, the activity is detached and no result is shown.
                if (pd != null) {
                    pd.dismiss();

                    if (getActivity() != null) {
                        // The message receives three values: the success count, the total and the
                        // target folder path, e.g. 2, 3 and the album path when one of three items
                        // failed.
                        String msg = getString(R.string.msg_import_result, result, total,
                                albumPath);
                        ((SendTo)getActivity()).promptResult(msg);
                    }
                }
            }

            @Override
            protected void onProgressUpdate(Integer... progress) {
                super.onProgressUpdate(progress);
                if (pd != null) {
                    pd.setProgress(progress[0]);

                    // For example, after the second of three items the message ends in "(2/3)".
                    pd.setMessage(
                            getString(R.string.msg_processing_picture) + " (" + progress[0] + "/"
                                    + total + ")");
                }
            }

        }
    }

    private void promptResult(String msg) {
        MaterialDialog.Builder builder = MDialogHelper.getBuilder(this);
        builder.iconRes(R.drawable.ic_about).title(R.string.result);

        builder.content(msg);
        // Not cancelable, so the activity only closes through Done after the user has seen the
        // counts.
        builder.cancelable(false);
        builder.positiveText(R.string.done);
        builder.callback(new MaterialDialog.ButtonCallback() {

            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                finish();
            }
        });

        builder.show();
    }

    @Override
    public void setFolder(CFolder selectedFolder) {
        // Without items, for example after a recreation once an import had started, a folder
        // choice does nothing.
        if (mItems == null) {
            return;
        }
        importPicturesToFolder(mItems, selectedFolder.getPath());
    }

    private void importPicturesToFolder(ArrayList<ImageItem> imagePaths, String albumPath) {
        // Set before starting, so a recreation during the task restores the flag and skips the
        // intent.
        isImportCalled = true;
        mWorkFragment.start(imagePaths.size(), imagePaths, albumPath);
    }

    public ProgressDialog getProgressDialog() {
        // Configured every time it is handed to the fragment, so a recreated activity's dialog
        // matches the one used before.
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        pd.setTitle(R.string.processing);

        return pd;
    }

    private void removeFragmentByTags(String... tags) {
        FragmentManager fm = getSupportFragmentManager();

        // Tags with no fragment are skipped; each found fragment is removed in its own
        // transaction.
        for (int i = 0; i < tags.length; i++) {
            Fragment fragment = fm.findFragmentByTag(tags[i]);
            if (fragment != null) {
                fm.beginTransaction().remove(fragment).commit();
            }
        }
    }

    private void showKitKatFilePermissionIssueDialog() {
        MaterialDialog.Builder builder = MDialogHelper.getBuilder(this);
        builder.title(R.string.warning);
        builder.content(R.string.kitkat_storage_issue);
        builder.positiveText(R.string.ok);
        builder.callback(new MaterialDialog.ButtonCallback() {

            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                finish();
            }
        });

        // Cancelling the warning also finishes the activity, so no path leads to the import
        // afterwards.
        builder.cancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface unused) {
                finish();
            }
        });
        builder.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNativeAdsBanner != null) {
            mNativeAdsBanner.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mNativeAdsBanner != null) {
            mNativeAdsBanner.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here because a dialog still showing when its activity is destroyed leaks its
        // window; a running task receives the new activity's dialog in onActivityCreated.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        if (mNativeAdsBanner != null) {
            mNativeAdsBanner.destroy();
        }
    }

    @Override
    public void createFolder() {
        FolderAddDialog.onFinish mFolderAddListener = new FolderAddDialog.onFinish() {
            @Override
            public void onFinishCalled(String folderPath) {
                importPicturesToFolder(mItems, folderPath);
            }

            @Override
            public void onFinishCalled() {
                // The no-argument finish callback closes the activity without importing.
                finish();
            }

            @Override
            public void onFinishCalled(String folderName, long parentId) {
            }

            @Override
            public void onFinishFolderName(String folderName) {
            }
        };

        FolderAddDialog mFolderAddDial = new FolderAddDialog();
        mFolderAddDial.setOnFinishListener(mFolderAddListener);
        // Shown under FAD, so onCreate removes any restored copy after recreation.
        mFolderAddDial.show(getSupportFragmentManager(), FAD);
    }

    @Override
    public void onCancel() {
        // Backing out of folder selection ends the activity without importing.
        finish();
    }
}
