/*
 * Checks that videos in the device's media provider end up encrypted in an album and removed from
 * the provider. The gallery test reaches the gallery through the album screen and the album's add
 * button, selects all and hides. It answers the system delete request, then checks the result
 * text, the decrypted files, thumbnails and database rows. The share test sends an ACTION_SEND
 * with a media documents URI to SendTo, picks the second album and checks the same outcome there.
 * The video helper inserts media rows with seeded bytes; mediaIds and mediaCount read the provider
 * back, and the album helpers read folders by position.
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
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import database.DbAdapter;

import fragments.mvp.gallery.GalleryActivity;
import fragments.mvp.video.VideoActivity;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Videos of the device's media provider hidden into an album, from the album's add
 * button (gallery) and from another app's share (SendTo).
 */
@RunWith(RobolectricTestRunner.class)
public class ImportJobsTest {
    private static final String PIN = "2580";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = phone();
        // Every test starts after setup, so the default albums exist and the album grid has a
        // first entry to open.
        setUpThroughScreens(PIN, "owner@example.com");
    }

    @Test
    public void galleryImportHidesSelectedVideosIntoTheAlbum() throws Exception {
        // Both videos share one relative path so the gallery lists them together; different seeds
        // make their contents distinguishable.
        byte[] first = video("Movies/Trip/", "beach.mp4", 1);
        byte[] second = video("Movies/Trip/", "hills.mp4", 2);
        Activity gallery = openGalleryOfFirstAlbum();

        // Select all, then hide, then confirm the dialog; the import itself continues off the main
        // thread.
        gallery.findViewById(R.id.selectAllBtn).performClick();
        gallery.findViewById(R.id.hideBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Polling waits for the import to reach the system's request to delete originals; replying
        // RESULT_OK with its request code lets the deletion go on and the result dialog appear.
        await(() -> shadowOf(gallery).getLastIntentSenderRequest() != null);
        // The system asks to delete the originals; the user allows it, then the result shows.
        ShadowActivity.IntentSenderRequest request = shadowOf(gallery).getLastIntentSenderRequest();
        shadowOf(gallery).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog result = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The message is formatted with 2 and 2 for the two selected and two hidden videos.
        assertEquals(app.getString(R.string.msg_import_result, 2, 2), result.getContentView().getText().toString());

        String album = albumPath(0);
        File[] hidden = new File(album).listFiles((dir, name) -> name.endsWith(".vl2"));
        assertEquals(2, hidden.length);
        // Sorting by path makes the order fixed; the checks expect the first file to hold
        // beach.mp4's bytes and the second hills.mp4's.
        Arrays.sort(hidden);
        assertArrayEquals(first, decrypt(hidden[0]));
        assertArrayEquals(second, decrypt(hidden[1]));
        assertEquals(2, new File(album, ".thumbs").list().length);
        assertEquals(2, DbAdapter.getSingleInstance().getItems(albumId(0)).size());
        // Zero media rows means both originals left the provider after the user allowed the
        // deletion.
        assertEquals(0, mediaCount());
    }

    @Test
    public void hideWithNothingSelectedShowsMessage() throws Exception {
        video("Movies/Trip/", "beach.mp4", 1);
        Activity gallery = openGalleryOfFirstAlbum();

        // Hiding with no selection must only show a toast; the single media row stays.
        gallery.findViewById(R.id.hideBtn).performClick();

        assertEquals(app.getString(R.string.err_no_pic_selected), ShadowToast.getTextOfLatestToast());
        assertEquals(1, mediaCount());
    }

    @Test
    public void sharedVideoIsHiddenIntoChosenAlbum() throws Exception {
        byte[] clip = video("Download/", "shared.mp4", 3);
        // The only media row's _ID builds a media documents URI "video:" plus id, the form a share
        // from a documents app carries.
        long id = mediaIds().get(0);
        Intent share = new Intent(Intent.ACTION_SEND).setType("video/mp4")
                .putExtra(Intent.EXTRA_STREAM, DocumentsContract.buildDocumentUri(
                        "com.android.providers.media.documents", "video:" + id));
        // Restricting resolution to this package checks that the manifest routes a video/mp4
        // ACTION_SEND to SendTo.
        Intent resolved = new Intent(share).setPackage(app.getPackageName());
        String target = app.getPackageManager().resolveActivity(resolved, 0).activityInfo.name;
        assertEquals(SendTo.class.getName(), target);

        SendTo sendTo = Robolectric.buildActivity(SendTo.class, share).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = sendTo.findViewById(R.id.list);
        // Position 1 picks the second album; albumPath(1) and albumId(1) later look at the same
        // position.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
        sendTo.findViewById(R.id.button_ok).performClick();
        // The import runs off the main thread; a showing MaterialDialog marks its end.
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing());

        String album = albumPath(1);
        File[] hidden = new File(album).listFiles((dir, name) -> name.endsWith(".vl2"));
        assertEquals(1, hidden.length);
        assertArrayEquals(clip, decrypt(hidden[0]));
        assertEquals(1, DbAdapter.getSingleInstance().getItems(albumId(1)).size());
        assertEquals(0, mediaCount());
        MaterialDialog result = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The result dialog's positive button must finish SendTo.
        result.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(sendTo.isFinishing());
    }

    /** A video on the device: its file and media row. */
    private byte[] video(String relativePath, String name, int seed) throws Exception {
        // Inserts a row with name, relative path and MIME type, then writes 20000 seeded bytes
        // through the resolver and returns them for later comparison.
        byte[] bytes = new byte[20000];
        new Random(seed).nextBytes(bytes);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        Uri uri = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            out.write(bytes);
        }
        return bytes;
    }

    /** Album screen → first album → its add button → the gallery screen. */
    private Activity openGalleryOfFirstAlbum() {
        Activity albums = Robolectric.buildActivity(VideoLocker.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = albums.findViewById(R.id.albumGrid);
        // With no window the grid needs measuring and layout before position 0 has a view holder
        // to click.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each screen only records the intent it starts, so VideoActivity and then GalleryActivity
        // are built from those intents, pausing the album screen first.
        Intent videos = shadowOf(albums).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), videos.getComponent().getClassName());
        ActivityController<VideoActivity> album = Robolectric.buildActivity(VideoActivity.class, videos).setup();
        album.get().findViewById(R.id.fab_add).performClick();
        Intent pick = shadowOf(album.get()).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), pick.getComponent().getClassName());
        album.pause();
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView videosGrid = gallery.findViewById(R.id.galleryGrid);
        // An empty gallery would leave select-all nothing to pick, so at least one listed video is
        // required.
        assertTrue(videosGrid.getAdapter().getCount() > 0);
        return gallery;
    }

    private int mediaCount() {
        return mediaIds().size();
    }

    private List<Long> mediaIds() {
        List<Long> ids = new ArrayList<>();
        // Collects the _ID of every video row; try-with-resources closes the cursor.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID}, null, null, null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        return ids;
    }

    /**
     * Both read the folder list afresh on each call and index it by position.
     */
    private String albumPath(int index) {
        return DbAdapter.getSingleInstance().getFolderArrays().get(index).getPath();
    }

    private long albumId(int index) {
        return DbAdapter.getSingleInstance().getFolderArrays().get(index).getId();
    }
}
