/*
 * Drives backup and restore from the settings screen under Robolectric, on a phone that setUp has
 * already taken through the first-run screens. The round-trip test hides one generated video into
 * each of the first two albums and backs them up. It then deletes those albums and restores them
 * by answering the folder picker with the backup folder. Finally it checks album names and order,
 * decrypted bytes and the album grid count. UI steps idle the main looper so posted work runs,
 * while awaitDialog polls because the backup and restore tasks finish on a worker thread.
 */
package com.obbemex.videolocker;

import static com.obbemex.videolocker.AppDriver.await;
import static com.obbemex.videolocker.AppDriver.decrypt;
import static com.obbemex.videolocker.AppDriver.phone;
import static com.obbemex.videolocker.AppDriver.setUpThroughScreens;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import database.DbAdapter;

import encryption.VideoEncryptionDelegator;

import folders.CFolder;

import fragments.mvp.album.tasks.DeleteAlbumCallable;
import fragments.mvp.settings.SettingsActivity;
import fragments.mvp.settings.SettingsFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zip.Backup;

/**
 * Backup of the albums to Download/VideoLocker and restore of a picked backup, from the
 * settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupJobsTest {
    private static final String PIN = "2580";
    /**
     * Authority of the external storage documents provider; pickBackupFolder builds its tree URI
     * under it, the form the system folder picker returns.
     */
    private static final String DOCUMENTS = "com.android.externalstorage.documents";

    private Application app;

    /**
     * Each test starts after setup with this PIN and email, so the default albums already exist;
     * the round-trip test indexes the first two, so setup must leave at least two.
     */
    @Before
    public void setUp() throws Exception {
        app = phone();
        setUpThroughScreens(PIN, "owner@example.com");
    }

    @Test
    public void backupThenRestoreBringsDeletedAlbumsBack() throws Exception {
        // Snapshot taken before backup; after restore it is compared by name and order with a
        // fresh read, so getFolderArrays must list albums in the same order both times.
        List<CFolder> albums = DbAdapter.getSingleInstance().getFolderArrays();
        // Seeds 1 and 2 give different contents, so a video restored into the wrong album fails
        // the byte comparison.
        byte[] first = hide(albums.get(0), "beach.mp4", 1);
        byte[] second = hide(albums.get(1), "hills.mp4", 2);

        FragmentActivity settings = openSettings();
        preferenceClick(settings, "mBackup");
        awaitDialog(app.getString(R.string.result));
        // Exactly one Downloads entry with the backup extension shows one archive was written, and
        // the dialog must name the backup folder path joined to that file name.
        List<String> backups = downloads();
        assertEquals(1, backups.size());
        assertTrue(backups.get(0).endsWith(Backup.BACKUP_EXTENSION));
        assertEquals(app.getString(R.string.backup_completed, Backup.getBackupFolderPath() + "/" + backups.get(0)),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());

        // Deletion runs synchronously on the test thread through DeleteAlbumCallable with a no-op
        // progress listener; the count dropping by exactly two confirms both rows are gone before
        // the restore.
        for (CFolder album : albums.subList(0, 2)) {
            DeleteAlbumCallable delete = new DeleteAlbumCallable(album);
            delete.setListener(progress -> { });
            delete.call();
        }
        assertEquals(albums.size() - 2, DbAdapter.getSingleInstance().getFolderArrays().size());

        pickBackupFolder(settings);
        // The picker dialog lists the backups found; with no window, the RecyclerView must be
        // measured and laid out before findViewHolderForAdapterPosition returns a holder for
        // position 0.
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = picker.getRecyclerView();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Idling lets the confirm dialog appear after the backup is chosen; its positive button
        // starts the restore.
        shadowOf(Looper.getMainLooper()).idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        awaitDialog(app.getString(R.string.result));
        assertEquals(app.getString(R.string.restore_completed),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());

        // Each restored album must hold exactly its one video, byte for byte, beside matching
        // names in the original order.
        assertEquals(names(albums), names(DbAdapter.getSingleInstance().getFolderArrays()));
        assertArrayEquals(first, decryptOnlyVideo(albums.get(0)));
        assertArrayEquals(second, decryptOnlyVideo(albums.get(1)));
        // A new album screen reads the database afresh, so its grid count shows the restored rows
        // reach the UI.
        Activity albumScreen = Robolectric.buildActivity(VideoLocker.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(albums.size(), ((RecyclerView) albumScreen.findViewById(R.id.albumGrid)).getAdapter().getItemCount());
    }

    @Test
    public void restoreWithoutBackupShowsMessage() {
        // The folder exists but holds no backup, so the missing-files toast is tested rather than
        // a missing folder.
        new File(Environment.getExternalStorageDirectory(), Backup.getBackupFolderPath()).mkdirs();
        FragmentActivity settings = openSettings();

        pickBackupFolder(settings);

        assertEquals(app.getString(R.string.backup_files_not_found), ShadowToast.getTextOfLatestToast());
    }

    /** A video hidden into the album; returns its bytes. */
    private byte[] hide(CFolder album, String name, int seed) throws Exception {
        // 20000 bytes from a seeded Random give reproducible content; the plain file is written to
        // Movies, encrypted into the album (the call must return true) and its bytes returned for
        // later comparison.
        byte[] bytes = new byte[20000];
        new Random(seed).nextBytes(bytes);
        File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), name);
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), bytes);
        assertTrue(new VideoEncryptionDelegator(app).encryptVideo(album.getPath(), video.getPath(), seed, album.getId()));
        return bytes;
    }

    /** Album screen → menu → settings. */
    private FragmentActivity openSettings() {
        // Under Robolectric the menu click only records the started intent, so the test builds
        // SettingsActivity from that intent itself after pausing the album screen.
        org.robolectric.android.controller.ActivityController<VideoLocker> albums =
                Robolectric.buildActivity(VideoLocker.class).setup();
        shadowOf(albums.get()).clickMenuItem(R.id.setting);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(albums.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        albums.pause();
        FragmentActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private void preferenceClick(FragmentActivity settings, String key) {
        // The settings fragment sits in R.id.activity_settings; idling after the click lets
        // dialogs and posted tasks appear before the caller inspects them.
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager()
                .findFragmentById(R.id.activity_settings);
        fragment.findPreference(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settings → restore → the system folder picker answers with Download/VideoLocker. */
    private void pickBackupFolder(FragmentActivity settings) {
        preferenceClick(settings, "mRestore");
        // The restore preference must start ACTION_OPEN_DOCUMENT_TREE for a result; the answer's
        // document id is "primary:" plus the backup folder path, pointing at that folder on
        // primary storage.
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        Intent answer = new Intent().setData(DocumentsContract.buildTreeDocumentUri(DOCUMENTS,
                "primary:" + Backup.getBackupFolderPath()));
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The task runs on a worker thread; its result dialog follows. */
    private void awaitDialog(String title) {
        await(() -> {
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            // True only once the latest dialog is a showing MaterialDialog with the given title;
            // the null check skips dialogs without a title view.
            return dialog != null && dialog.isShowing() && dialog.getTitleView() != null
                    && title.equals(dialog.getTitleView().getText().toString());
        });
    }

    private List<String> downloads() {
        List<String> names = new ArrayList<>();
        // Lists display names of all Downloads rows; try-with-resources closes the cursor.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }

    private byte[] decryptOnlyVideo(CFolder album) throws Exception {
        // Requires exactly one database item, one .vl2 file and one thumbnail in the album before
        // decrypting that file, so extra or lost entries after restore fail here.
        long id = DbAdapter.getSingleInstance().getFolderId(album.getName());
        assertEquals(1, DbAdapter.getSingleInstance().getItems(id).size());
        File[] hidden = new File(album.getPath()).listFiles((dir, name) -> name.endsWith(".vl2"));
        assertEquals(1, hidden.length);
        assertEquals(1, new File(album.getPath(), ".thumbs").list().length);
        return decrypt(hidden[0]);
    }

    /**
     * Keeps list order, so assertEquals on two name lists also checks album order.
     */
    private static List<String> names(List<CFolder> folders) {
        List<String> names = new ArrayList<>();
        for (CFolder folder : folders) {
            names.add(folder.getName());
        }
        return names;
    }
}
