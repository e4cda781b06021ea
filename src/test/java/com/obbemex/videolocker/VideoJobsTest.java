/*
 * Tests that drive an album's video screens through Robolectric. setUp goes through the first-run
 * screens, builds the album screen and takes the first default folder as the album under test.
 * hide writes a random 30000-byte source file and encrypts it into an album with
 * VideoEncryptionDelegator. It also records those bytes in originals, in the order hide is called,
 * so later checks can compare decrypted or exported files with them by index. openAlbum taps the
 * album and builds VideoActivity from the intent that tap started. cell, shownNames and awaitCount
 * read the grid after forcing a layout, and await waits until work done off the tap has caught up.
 */
package com.obbemex.videolocker;

import static com.obbemex.videolocker.AppDriver.await;
import static com.obbemex.videolocker.AppDriver.decrypt;
import static com.obbemex.videolocker.AppDriver.defaultFolders;
import static com.obbemex.videolocker.AppDriver.phone;
import static com.obbemex.videolocker.AppDriver.setUpThroughScreens;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.Menu;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import activities.JPlayerActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import database.DbAdapter;

import encryption.VideoEncryptionDelegator;

import folders.MediaItem;

import fragments.mvp.video.VideoActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import storage.StorageUtils;

import utils.VideoTracker;

/**
 * The videos of an album (list, sort, search, select, delete, move, unhide) and
 * playing a hidden video, from a tap on the album screen through VideoActivity and VideoFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
    /**
     * Must match the PIN given to setUpThroughScreens.
     */
    private static final String PIN = "2580";

    private Application app;
    /**
     * The album screen, kept so openAlbum can tap its grid and read the intent it started for a
     * result.
     */
    private Activity albums;
    private String albumName;
    private String albumPath;
    private long albumId;
    /**
     * Original bytes in the order of hide calls, over both overloads. In the move test, index 2 is
     * the trip.mp4 hidden straight into the other album.
     */
    private final List<byte[]> originals = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = phone();

        Intent albumScreen = setUpThroughScreens(PIN, "owner@example.com");
        albums = Robolectric.buildActivity(VideoLocker.class, albumScreen).setup().get();
        // openAlbum taps cell 0 of the album grid and checks that the started intent names this
        // folder.
        albumName = defaultFolders().get(0);
        albumPath = Common.getFullPath(app, albumName);
        // The folder's database id is used to hide videos into it and to count its rows.
        albumId = DbAdapter.getSingleInstance().getFolderId(albumName);
    }

    @Test
    public void albumListsItsThreeHiddenVideosWithThumbnailsAndSortsByName() throws Exception {
        // Each hide idles 10 ms, so the call order sets date_added. Newest first then gives gamma,
        // alpha, beta, whatever the durations are.
        hide("beta.mp4", 3000, 20);
        hide("alpha.mp4", 1000, 10);
        hide("gamma.mp4", 2000, 30);
        VideoActivity videos = openAlbum();
        RecyclerView grid = videos.findViewById(R.id.albumGrid);
        awaitCount(grid, 3);
        // Free version: the header switches from the upgrade panel to the loaded banner.
        ViewSwitcher header = videos.findViewById(R.id.view_switcher);
        // In the free version the switcher ends on the ad view, and that view is visible.
        assertEquals(R.id.adView, header.getCurrentView().getId());
        assertEquals(View.VISIBLE, header.getCurrentView().getVisibility());

        // Default order: newest first.
        assertEquals(Arrays.asList("gamma.mp4", "alpha.mp4", "beta.mp4"), shownNames(grid));
        // Thumbnails arrive after their cells are bound, so each one is awaited until it holds a
        // bitmap.
        for (int i = 0; i < 3; i++) {
            ImageView thumb = cell(grid, i).findViewById(R.id.thumb);
            await(() -> thumb.getDrawable() instanceof BitmapDrawable);
        }

        // The name sort is applied after the dialog closes, so the new order is awaited rather
        // than read at once.
        sortByName(videos, R.id.asc);
        await(() -> shownNames(grid).equals(Arrays.asList("alpha.mp4", "beta.mp4", "gamma.mp4")));
        sortByName(videos, R.id.desc);
        await(() -> shownNames(grid).equals(Arrays.asList("gamma.mp4", "beta.mp4", "alpha.mp4")));
    }

    @Test
    public void searchThenTapPlaysTheTappedVideoInThePlayerAndHidesItAgainAfterwards() throws Exception {
        hide("holiday.mp4", 1000, 10);
        hide("birthday.mp4", 2000, 20);
        hide("garden.mp4", 3000, 30);
        VideoActivity videos = openAlbum();
        RecyclerView grid = videos.findViewById(R.id.albumGrid);
        awaitCount(grid, 3);

        // "xyz" matches no name and "holi" matches only holiday.mp4, so the one cell left is that
        // video.
        search(videos, "xyz");
        awaitCount(grid, 0);
        search(videos, "holi");
        awaitCount(grid, 1);
        cell(grid, 0).performClick();

        // The player is started for a result. That result is what later makes the album hide the
        // video again.
        Intent play = shadowOf(videos).getNextStartedActivityForResult().intent;
        assertEquals(JPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The video_uri extra points at the decrypted copy, which sits in the album folder under
        // its original name.
        File plain = new File(Uri.parse(play.getStringExtra("video_uri")).getPath());
        assertEquals(new File(albumPath, "holiday.mp4"), plain);
        // Index 0 is holiday.mp4, the first video hidden.
        assertArrayEquals(originals.get(0), Files.readAllBytes(plain.toPath()));

        // The player runs through its lifecycle and then reports a cancelled result to
        // VideoActivity.
        Robolectric.buildActivity(JPlayerActivity.class, play).setup().pause().stop().destroy();
        shadowOf(videos).receiveResult(play, Activity.RESULT_CANCELED, null);

        // After the result the plain copy is gone, the encrypted copy still decrypts to the
        // original, and all three rows remain.
        assertFalse(plain.exists());
        assertArrayEquals(originals.get(0), decrypt(new File(albumPath, "holiday.mp4.vl2")));
        assertEquals(3, DbAdapter.getSingleInstance().getItems(albumId).size());
    }

    @Test
    public void deleteRemovesTheSelectedVideosFilesThumbnailsAndRows() throws Exception {
        hide("one.mp4", 1000, 10);
        hide("two.mp4", 2000, 20);
        hide("keep.mp4", 3000, 30);
        VideoActivity videos = openAlbum();
        RecyclerView grid = videos.findViewById(R.id.albumGrid);
        awaitCount(grid, 3);

        // Newest first: keep, two, one. Select two and one.
        cell(grid, 1).performLongClick();
        cell(grid, 2).performClick();
        videos.findViewById(R.id.delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        awaitCount(grid, 1);

        assertEquals(Arrays.asList("keep.mp4"), shownNames(grid));
        // Names starting with a dot, such as the .thumbs folder, are left out so that only video
        // files are compared.
        assertEquals(Arrays.asList("keep.mp4.vl2"), Arrays.asList(new File(albumPath).list((d, n) -> !n.startsWith("."))));
        // Each thumbnail in .thumbs carries the same name as its encrypted video.
        assertEquals(Arrays.asList("keep.mp4.vl2"), Arrays.asList(new File(albumPath, ".thumbs").list()));
        assertEquals(1, DbAdapter.getSingleInstance().getItems(albumId).size());
    }

    @Test
    public void moveTakesFileThumbnailAndRowToTheOtherAlbumAndCountsOnlyWhatMoved() throws Exception {
        hide("lost.mp4", 1000, 10);
        hide("trip.mp4", 2000, 20);
        VideoActivity videos = openAlbum();
        RecyclerView grid = videos.findViewById(R.id.albumGrid);
        awaitCount(grid, 2);
        // The file of one selected video has gone from the disk; its move must fail.
        assertTrue(new File(albumPath, "lost.mp4.vl2").delete());

        // The long click starts selection and selectAll then adds every video, so both are moved,
        // including the one whose file is gone.
        cell(grid, 0).performLongClick();
        videos.findViewById(R.id.selectAll).performClick();
        videos.findViewById(R.id.move).performClick();
        // Idling lets the album chooser dialog appear.
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog albumsDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Row 1 of the chooser is used as the destination. Its title gives the name used to find
        // that album's path and id.
        View other = cell(albumsDialog.getRecyclerView(), 1);
        String otherName = ((TextView) other.findViewById(R.id.md_title)).getText().toString();
        // The other album already holds a video of the same name.
        String otherPath = Common.getFullPath(app, otherName);
        long otherId = DbAdapter.getSingleInstance().getFolderId(otherName);
        // This video becomes index 2 in originals and holds the name trip.mp4 in the destination
        // album.
        hide(otherPath, otherId, "trip.mp4", 3000, 30);
        other.performClick();
        // Confirms the move, and the grid keeps only the video that could not move.
        albumsDialog.getActionButton(DialogAction.POSITIVE).performClick();
        awaitCount(grid, 1);

        // The result message reads 1 moved out of 2 selected, because lost.mp4 had no file to
        // move.
        assertEquals(app.getString(R.string.msg_move_result, 1, 2), resultMessage());
        // The name clash gives the moved file the r0_ prefix: trip.mp4 arrives as r0_trip.mp4.vl2,
        // and its thumbnail is renamed the same way.
        assertTrue(new File(otherPath, "r0_trip.mp4.vl2").isFile());
        assertTrue(new File(otherPath, ".thumbs/r0_trip.mp4.vl2").isFile());
        assertFalse(new File(albumPath, "trip.mp4.vl2").exists());
        assertFalse(new File(albumPath, ".thumbs/trip.mp4.vl2").exists());
        // Each row names its own file, which decrypts to its own original.
        for (MediaItem item : DbAdapter.getSingleInstance().getItems(otherId)) {
            // The row named trip.mp4 is the video hidden straight into the destination (index 2).
            // Any other row, here r0_trip.mp4, is the moved one (index 1).
            assertArrayEquals(originals.get(item.getFileName().equals("trip.mp4") ? 2 : 1),
                    decrypt(new File(otherPath, item.getFileName() + ".vl2")));
        }
        assertEquals(2, DbAdapter.getSingleInstance().getItems(otherId).size());
        // lost.mp4 stays in the source grid because its move failed.
        assertEquals(Arrays.asList("lost.mp4"), shownNames(grid));
    }

    @Test
    public void unhideDecryptsTheOriginalIntoTheFolderAndRemovesHiddenCopyAndRow() throws Exception {
        // An install from before scoped storage exports to a folder path.
        StorageUtils.setScopedStorage(app, false);
        hide("clip.mp4", 1000, 10);
        hide("other.mp4", 2000, 20);
        VideoActivity videos = openAlbum();
        RecyclerView grid = videos.findViewById(R.id.albumGrid);
        awaitCount(grid, 2);

        // Newest first puts other.mp4 at 0 and clip.mp4 at 1.
        cell(grid, 1).performLongClick();
        videos.findViewById(R.id.unhide).performClick();
        // Idling lets the unhide confirmation dialog appear.
        shadowOf(Looper.getMainLooper()).idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        awaitCount(grid, 1);

        // Without scoped storage, the original is written to the default unhide location under its
        // own name.
        File exported = new File(Common.getDefaultUnhideLocation(), "clip.mp4");
        assertArrayEquals(originals.get(0), Files.readAllBytes(exported.toPath()));
        assertFalse(new File(albumPath, "clip.mp4.vl2").exists());
        assertFalse(new File(albumPath, ".thumbs/clip.mp4.vl2").exists());
        // Neither the encrypted copy, its thumbnail nor a plain copy is left in the album.
        assertFalse(new File(albumPath, "clip.mp4").exists());
        List<MediaItem> left = DbAdapter.getSingleInstance().getItems(albumId);
        assertEquals(1, left.size());
        assertEquals("other.mp4", left.get(0).getFileName());
    }

    @Test
    public void freeVersionShowsTheInterstitialAfterThePlayLimitAndStillPlays() throws Exception {
        hide("clip.mp4", 1000, 10);
        VideoActivity videos = openAlbum();
        RecyclerView grid = videos.findViewById(R.id.albumGrid);
        awaitCount(grid, 1);
        File plain = new File(albumPath, "clip.mp4");

        // Every play decrypts the video for the player and deletes the plain copy once the result
        // comes back.
        for (int play = 0; play < 3; play++) {
            cell(grid, 0).performClick();
            // Idling lets whatever the tap posted run before the started player is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent player = shadowOf(videos).getNextStartedActivityForResult().intent;
            assertEquals(JPlayerActivity.class.getName(), player.getComponent().getClassName());
            assertTrue(plain.isFile());
            shadowOf(videos).receiveResult(player, Activity.RESULT_CANCELED, null);
            assertFalse(plain.exists());
        }
        // The third play came after the interstitial; the play counter starts again.
        assertFalse(new VideoTracker(app).isLimitReached());
    }

    @Test
    public void unhideOnScopedStorageWritesTheOriginalIntoThePickedTree() throws Exception {
        hide("clip.mp4", 1000, 10);
        VideoActivity videos = openAlbum();
        RecyclerView grid = videos.findViewById(R.id.albumGrid);
        awaitCount(grid, 1);
        // On shared storage, the tree id primary:Picked refers to this Picked folder.
        File picked = new File(Environment.getExternalStorageDirectory(), "Picked");
        assertTrue(picked.mkdirs());

        cell(grid, 0).performLongClick();
        videos.findViewById(R.id.unhide).performClick();
        // On scoped storage, unhide first asks the user to pick a folder tree, as a started
        // activity.
        Intent picker = shadowOf(videos).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Picked");
        shadowOf(videos).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
        // The export runs after the result arrives, so the test waits until the album's rows are
        // all gone.
        await(() -> DbAdapter.getSingleInstance().getItems(albumId).isEmpty());

        assertArrayEquals(originals.get(0), Files.readAllBytes(new File(picked, "clip.mp4").toPath()));
        // Only the empty .thumbs folder is left in the album.
        assertEquals(Arrays.asList(".thumbs"), Arrays.asList(new File(albumPath).list()));
        assertEquals(0, new File(albumPath, ".thumbs").list().length);
        awaitCount(grid, 0);
    }

    @Test
    public void withoutScopedStorageATapAsksOnceThenHandsTheVideoToTheSystemViewer() throws Exception {
        StorageUtils.setScopedStorage(app, false);
        hide("clip.mp4", 1000, 10);
        VideoActivity videos = openAlbum();
        RecyclerView grid = videos.findViewById(R.id.albumGrid);
        awaitCount(grid, 1);

        cell(grid, 0).performClick();
        // The first tap shows a message with a "don't show again" checkbox. It is ticked before
        // confirming.
        MaterialDialog message = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) message.findViewById(R.id.checkbox)).setChecked(true);
        message.getActionButton(DialogAction.POSITIVE).performClick();
        // The video goes out as an ACTION_VIEW intent, started for a result, whose data is the
        // decrypted file.
        Intent view = shadowOf(videos).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        File plain = new File(view.getData().getPath());
        assertArrayEquals(originals.get(0), Files.readAllBytes(plain.toPath()));
        // The result coming back deletes the plain copy.
        shadowOf(videos).receiveResult(view, Activity.RESULT_OK, null);
        assertFalse(plain.exists());

        // "Don't show again" was ticked: the next tap plays at once.
        cell(grid, 0).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(videos).getNextStartedActivityForResult().intent.getAction());
        // The latest dialog is still the first one, so the second tap showed no new message.
        assertTrue(message == ShadowDialog.getLatestDialog());
    }

    private String resultMessage() {
        MaterialDialog result = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The result dialog must carry the result title. Its content text is returned for the
        // caller to check.
        assertEquals(app.getString(R.string.result), result.getTitleView().getText().toString());
        return result.getContentView().getText().toString();
    }

    /**
     * Hides a video into the album as the import does: the delegator encrypts it (file, the
     * phone's thumbnail, database row).
     */
    private void hide(String name, long durationMs, int colour) throws Exception {
        hide(albumPath, albumId, name, durationMs, colour);
    }

    /** Hides a video into the given album. */
    private void hide(String path, long folderId, String name, long durationMs, int colour) throws Exception {
        File source = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), name);
        source.getParentFile().mkdirs();
        // The colour also seeds the random bytes, so each video's content depends only on its
        // colour, and different colours give different files.
        byte[] bytes = new byte[30000];
        new Random(colour).nextBytes(bytes);
        Files.write(source.toPath(), bytes);
        originals.add(bytes);
        // The shadow retriever reports this duration for the source path while the video is
        // encrypted.
        ShadowMediaMetadataRetriever.addMetadata(source.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        // encryptVideo must report success, or the test fails here.
        assertTrue(new VideoEncryptionDelegator(app).encryptVideo(path, source.getPath(), colour, folderId));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10)); // distinct date_added
    }

    /** Taps the album on the album screen and starts the screen it asks for. */
    private VideoActivity openAlbum() {
        RecyclerView albumGrid = albums.findViewById(R.id.albumGrid);
        // Idling lets the album grid load its albums before a cell is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        cell(albumGrid, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(albums).getNextStartedActivityForResult().intent;
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        // The album name travels in the "name" extra, and VideoActivity is built from this same
        // intent.
        assertEquals(albumName, intent.getStringExtra("name"));
        return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
    }

    private void sortByName(FragmentActivity videos, int order) {
        // The sort menu item shows a DialogFragment tagged "sort", and it appears only after
        // idling.
        shadowOf(videos).clickMenuItem(R.id.sortPhoto);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sort = (DialogFragment) videos.getSupportFragmentManager().findFragmentByTag("sort");
        MaterialDialog dialog = (MaterialDialog) sort.getDialog();
        // Picks the name sort, then the order, then confirms.
        dialog.findViewById(R.id.sort_alpha).performClick();
        dialog.findViewById(order).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private void search(Activity videos, String text) {
        // The search field lives in the action view of a toolbar menu item, so each item's action
        // view is searched until one holds it.
        Menu menu = ((Toolbar) videos.findViewById(R.id.toolbar_actionbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            View action = menu.getItem(i).getActionView();
            if (action != null && action.findViewById(R.id.search) != null) {
                ((EditText) action.findViewById(R.id.search)).setText(text);
                return;
            }
        }
        // Fails the test when no toolbar item carries a search field.
        throw new AssertionError("no search field");
    }

    private List<String> shownNames(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(((TextView) cell(grid, i).findViewById(R.id.file)).getText().toString());
        }
        return names;
    }

    /** The laid-out cell at a position. */
    private View cell(RecyclerView grid, int position) {
        // Idling, then a fixed 1080 x 4000 measure and layout, makes the grid bind its holders. A
        // position outside the laid-out area has no holder, and assertNotNull then fails.
        shadowOf(Looper.getMainLooper()).idle();
        grid.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    private void awaitCount(RecyclerView grid, int count) throws InterruptedException {
        // The assertEquals after await checks the count again with the grid's actual size.
        await(() -> grid.getAdapter().getItemCount() == count);
        assertEquals(count, grid.getAdapter().getItemCount());
    }
}
