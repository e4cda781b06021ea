/*
 * Drives the album screen with the taps a user makes: each test runs first-run setup through
 * AppDriver, then clicks the add button, an album's popup menu and the dialogs, and checks the
 * outcome in three places: the files under the album path, the DbAdapter records and the grid's
 * adapter. Clips are hidden with the app's own VideoEncryptionDelegator, so delete, unhide and the
 * cover work on real encrypted files. Delete and unhide report from a worker thread, so those
 * tests wait with await for the result dialog before asserting.
 */
package com.obbemex.videolocker;

import static com.obbemex.videolocker.AppDriver.albumNames;
import static com.obbemex.videolocker.AppDriver.await;
import static com.obbemex.videolocker.AppDriver.idle;
import static com.obbemex.videolocker.AppDriver.phone;
import static com.obbemex.videolocker.AppDriver.setUpThroughScreens;
import static com.obbemex.videolocker.AppDriver.start;
import static com.obbemex.videolocker.AppDriver.typePin;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.iangclifton.android.floatlabel.FloatLabel;

import database.DbAdapter;

import encryption.VideoEncryptionDelegator;

import folders.CFolder;

import fragments.mvp.video.VideoActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import library.renderer.RenderRecyclerViewAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.StartApp;

import storage.StorageUtils;

/**
 * The album screen after setup. Add, rename, delete, unhide a whole album, folder lock.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {
    private static final String PIN = "2580";

    private Application app;

    /**
     * Only the phone is prepared here; each test runs setup itself, so it can switch storage mode
     * or hide a clip before the album screen starts.
     */
    @Before
    public void setUp() throws Exception {
        app = phone();
    }

    @Test
    public void addRenameAndDeleteAlbumsFromTheAlbumScreen() throws Exception {
        Activity screen = albumScreen();
        // Counts the albums setup creates, so the later counts hold whatever the default list
        // contains.
        int defaults = grid(screen).getAdapter().getItemCount();

        addAlbum(screen, "Trips");
        addAlbum(screen, "Pets");
        assertEquals(defaults + 2, grid(screen).getAdapter().getItemCount());
        String trips = Common.getFullPath(app, "Trips");
        // A new album gets its folder and the thumbnail directory that Common.getThumbsPath
        // derives from the album path.
        assertTrue(new File(Common.getThumbsPath(trips)).isDirectory());
        assertTrue(new File(Common.getThumbsPath(Common.getFullPath(app, "Pets"))).isDirectory());
        assertTrue(albumNames().contains("Trips"));

        albumMenu(screen, "Trips", R.id.rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        // Only blanks count as empty: the save is refused with the empty-name toast.
        typeName(rename, "   ");
        ((MaterialDialog) rename).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(app.getString(R.string.err_folder_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing()); // the name can be corrected
        typeName(rename, "Holidays");
        ((MaterialDialog) rename).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // Rename moves the album: the old folder is gone, the thumbnails sit under the new name,
        // the database row carries the new path and the old name looks up as -1.
        assertFalse(new File(trips).exists());
        assertTrue(new File(Common.getThumbsPath(Common.getFullPath(app, "Holidays"))).isDirectory());
        assertEquals(Common.getFullPath(app, "Holidays"),
                DbAdapter.getSingleInstance().getCFolder(DbAdapter.getSingleInstance().getFolderId("Holidays")).getPath());
        assertEquals(-1, DbAdapter.getSingleInstance().getFolderId("Trips"));
        // Exactly one: the renamed album takes its old entry's place in the grid instead of being
        // added beside it.
        assertEquals(1, names(screen).stream().filter("Holidays"::equals).count());

        long pets = DbAdapter.getSingleInstance().getFolderId("Pets");
        // A hidden clip makes delete remove an encrypted file and its database item, not just an
        // empty folder.
        String clip = hideVideo("Pets", new byte[3000]);
        albumMenu(screen, "Pets", R.id.delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(this::isResultShown);
        assertFalse(new File(clip).exists());
        assertFalse(new File(Common.getFullPath(app, "Pets")).exists());
        assertEquals(-1, DbAdapter.getSingleInstance().getFolderId("Pets"));
        // The id was read before the delete, since getFolderId gives -1 afterwards; a zero count
        // by the old id shows the clip's rows went with the album.
        assertEquals(0, DbAdapter.getSingleInstance().getItemsCountByFolderId(pets));
        // One above the start: Trips became Holidays, and Pets is gone.
        assertEquals(defaults + 1, grid(screen).getAdapter().getItemCount());
        assertFalse(names(screen).contains("Pets"));
    }

    @Test
    public void emptyAndExistingNamesAreRefused() throws Exception {
        Activity screen = albumScreen();
        int albums = grid(screen).getAdapter().getItemCount();

        addAlbum(screen, "   ");
        assertEquals(app.getString(R.string.err_folder_empty), ShadowToast.getTextOfLatestToast());

        // The first grid entry surely exists already, which triggers the duplicate check.
        addAlbum(screen, names(screen).get(0));
        assertEquals(app.getString(R.string.err_folder_exists), ShadowToast.getTextOfLatestToast());
        assertEquals(albums, grid(screen).getAdapter().getItemCount());
        assertEquals(albums, DbAdapter.getSingleInstance().getFolderArrays().size());
    }

    @Test
    public void unhideAlbumToFolderLeavesOriginalBytes() throws Exception {
        // An install from before scoped storage keeps the file paths; unhide then asks for a folder.
        StorageUtils.setScopedStorage(app, false);
        Activity screen = albumScreen();
        String album = names(screen).get(0);
        byte[] video = new byte[20000];
        // Seeded random bytes make the byte-for-byte check after unhide meaningful and repeatable.
        new Random(7).nextBytes(video);
        String hidden = hideVideo(album, video);
        long albumId = DbAdapter.getSingleInstance().getFolderId(album);
        File target = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);

        albumMenu(screen, album, R.id.unhide);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // On path-based storage unhide opens a dialog preset with the public Movies folder instead
        // of the system picker.
        assertEquals(target.getPath(), ((TextView) dialog.findViewById(R.id.selectFolder)).getText().toString());
        ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
        await(this::isResultShown);

        // The export keeps the source name clip.mp4 and holds the plain bytes, so the clip was
        // decrypted on the way out.
        assertArrayEquals(video, Files.readAllBytes(new File(target, "clip.mp4").toPath()));
        assertFalse(new File(hidden).exists());
        assertEquals(0, DbAdapter.getSingleInstance().getItemsCountByFolderId(albumId));
    }

    @Test
    public void unhideAlbumToPickedDocumentTreeOnScopedStorage() throws Exception {
        Activity screen = albumScreen(); // a new install: scoped storage
        String album = names(screen).get(0);
        byte[] video = new byte[20000];
        new Random(5).nextBytes(video);
        String hidden = hideVideo(album, video);
        long albumId = DbAdapter.getSingleInstance().getFolderId(album);
        // The folder the picked tree points at; the document id primary:Download/Unhidden resolves
        // to this path on external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Download/Unhidden").mkdirs());

        albumMenu(screen, album, R.id.unhide);
        // On scoped storage unhide asks for a folder through the document tree picker, started for
        // a result.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // Answers the picker as if the user chose Download/Unhidden on primary storage.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildTreeDocumentUri(
                        "com.android.externalstorage.documents", "primary:Download/Unhidden")));
        await(this::isResultShown);

        File exported = new File(Environment.getExternalStorageDirectory(), "Download/Unhidden/clip.mp4");
        assertArrayEquals(video, Files.readAllBytes(exported.toPath()));
        assertFalse(new File(hidden).exists());
        // Neither the hidden file nor a plain copy is left in the album folder.
        assertFalse(new File(Common.getFullPath(app, album), "clip.mp4").exists());
        assertEquals(0, DbAdapter.getSingleInstance().getItemsCountByFolderId(albumId));
    }

    @Test
    public void folderLockAsksPinBeforeAlbumOpens() throws Exception {
        Activity screen = albumScreen();
        // commit writes synchronously, so the click below already sees the lock turned on.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("mLockFolder", true).commit();
        String album = names(screen).get(0);

        cell(screen, album).performClick();
        idle();
        Dialog pinDialog = ShadowDialog.getLatestDialog();
        // A wrong PIN shows the error toast, keeps the dialog open and starts no screen.
        typePin(pinDialog, "1111");
        assertEquals(app.getString(R.string.err_wrong_password), ShadowToast.getTextOfLatestToast());
        assertTrue(pinDialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        typePin(pinDialog, PIN);
        idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        // The right PIN opens the album's video list, passing its name and database id as extras,
        // and closes the dialog.
        assertEquals(VideoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(album, open.getStringExtra("name"));
        assertEquals(DbAdapter.getSingleInstance().getFolderId(album), open.getLongExtra("_id", 0));
        assertFalse(pinDialog.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumCoverShowsDecryptedThumbnailOfItsVideo() throws Exception {
        // Setup runs without starting the album screen, so the clip is hidden before the screen
        // loads its covers.
        Intent albums = setUpThroughScreens(PIN, "owner@example.com");
        String album = albumNames().get(0);
        hideVideo(album, new byte[3000]);

        Activity screen = start(albums);
        ImageView cover = null;
        // The cover arrives from background work: polls up to 400 × 50 ms, about 20 s, idling the
        // main looper each time so a posted result reaches the view.
        for (int i = 0; i < 400 && cover == null; i++) {
            Thread.sleep(50);
            idle();
            ImageView view = cell(screen, album).findViewById(R.id.r2);
            // Only a BitmapDrawable counts as the loaded cover.
            if (view.getDrawable() instanceof BitmapDrawable) {
                cover = view;
            }
        }
        assertNotNull(cover);
        Bitmap shown = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // The phone's thumbnail colour, through JPEG and encryption.
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(StartApp.THUMBNAIL_COLOR)) < 16
                && Math.abs(Color.blue(pixel) - Color.blue(StartApp.THUMBNAIL_COLOR)) < 16);
    }

    /** Setup through LoginScreen, StepNewPassword and StepEmail, then the album screen. */
    private Activity albumScreen() {
        Activity screen = start(setUpThroughScreens(PIN, "owner@example.com"));
        // Setup must end on the album screen, not on some other activity.
        assertTrue(screen instanceof VideoLocker);
        // Runs work the screen posted to the main looper during start-up before the test reads its
        // views.
        idle();
        return screen;
    }

    /** The add button, a name, save. */
    private void addAlbum(Activity screen, String name) {
        screen.findViewById(R.id.fab_add).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        typeName(dialog, name);
        ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
        // Runs what the save posted, so the grid and toast are current when the caller checks
        // them.
        idle();
    }

    /** The album's menu button, then one item of the popup menu. */
    private void albumMenu(Activity screen, String album, int itemId) {
        cell(screen, album).findViewById(R.id.button_popup).performClick();
        idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // The menu rows live in a ListView somewhere inside the popup's content view.
        ListView list = findList(popup.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row's adapter item is a MenuItem; a click on the row whose id matches takes the
            // same path as a tap.
            if (((android.view.MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + itemId);
    }

    /**
     * Depth-first search for the first ListView in the view tree; null when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private View cell(Activity screen, String album) {
        RecyclerView grid = grid(screen);
        // -1 when the album is not in the grid, which leaves the holder null and fails below with
        // the album name as message.
        int position = names(screen).indexOf(album);
        // Lays the grid out 1080 px wide and 20000 px tall, so every album cell is bound and has a
        // view holder; cells outside a smaller layout would have none.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        assertNotNull(album, holder);
        return holder.itemView;
    }

    private RecyclerView grid(Activity screen) {
        return screen.findViewById(R.id.albumGrid);
    }

    /** The album names in the grid's order. */
    private List<String> names(Activity screen) {
        RenderRecyclerViewAdapter adapter = (RenderRecyclerViewAdapter) grid(screen).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(((CFolder) adapter.getItem(i)).getName());
        }
        return names;
    }

    /** Hides a clip in the album as the gallery import does; returns the hidden file's path. */
    private String hideVideo(String album, byte[] bytes) throws Exception {
        String albumPath = Common.getFullPath(app, album);
        File source = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        // Writes the plain clip at the root of external storage, overwriting one from an earlier
        // call.
        Files.write(source.toPath(), bytes);
        // Encrypts the clip into the album folder under the album's database id; the call must
        // report success.
        assertTrue(new VideoEncryptionDelegator(app).encryptVideo(albumPath, source.getPath(), 0,
                DbAdapter.getSingleInstance().getFolderId(album)));
        // Only files count, so subdirectories are skipped; exactly one means the album held no
        // hidden clip before.
        File[] hidden = new File(albumPath).listFiles(File::isFile);
        assertEquals(1, hidden.length);
        return hidden[0].getPath();
    }

    /** The result dialog of the delete and export tasks, which run on a worker thread. */
    private boolean isResultShown() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // A showing MaterialDialog titled with the result string marks the task as finished; any
        // other latest dialog keeps the wait going.
        return latest instanceof MaterialDialog && latest.isShowing() && app.getString(R.string.result)
                .equals(((MaterialDialog) latest).getTitleView().getText().toString());
    }

    private void typeName(Dialog dialog, String name) {
        ((FloatLabel) dialog.findViewById(R.id.etFolderName)).getEditText().setText(name);
    }
}
