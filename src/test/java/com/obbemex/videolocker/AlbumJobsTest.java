package com.obbemex.videolocker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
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
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import library.renderer.RenderRecyclerViewAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import storage.StorageUtils;

/**
 * Job 5: the album screen after setup. Add, rename, delete, unhide a whole album, folder lock.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {
    private static final String PIN = "2580";
    private static final int[] DIGITS = {R.id.button_zero, R.id.button_one, R.id.button_two,
            R.id.button_three, R.id.button_four, R.id.button_five, R.id.button_six,
            R.id.button_seven, R.id.button_eight, R.id.button_nine};

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        clearStatic(LoginV2.class, "login");
        clearStatic(DbAdapter.class, "dbAdapter");
    }

    @Test
    public void addRenameAndDeleteAlbumsFromTheAlbumScreen() throws Exception {
        Activity screen = albumScreen();
        int defaults = grid(screen).getAdapter().getItemCount();

        addAlbum(screen, "Trips");
        addAlbum(screen, "Pets");
        assertEquals(defaults + 2, grid(screen).getAdapter().getItemCount());
        String trips = Common.getFullPath(app, "Trips");
        assertTrue(new File(Common.getThumbsPath(trips)).isDirectory());
        assertTrue(new File(Common.getThumbsPath(Common.getFullPath(app, "Pets"))).isDirectory());
        assertTrue(albumNames().contains("Trips"));

        albumMenu(screen, "Trips", R.id.rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        typeName(rename, "Holidays");
        ((MaterialDialog) rename).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertFalse(new File(trips).exists());
        assertTrue(new File(Common.getThumbsPath(Common.getFullPath(app, "Holidays"))).isDirectory());
        assertEquals(Common.getFullPath(app, "Holidays"),
                DbAdapter.getSingleInstance().getCFolder(DbAdapter.getSingleInstance().getFolderId("Holidays")).getPath());
        assertEquals(-1, DbAdapter.getSingleInstance().getFolderId("Trips"));
        assertEquals(1, names(screen).stream().filter("Holidays"::equals).count());

        long pets = DbAdapter.getSingleInstance().getFolderId("Pets");
        String clip = hideVideo("Pets", new byte[3000]);
        albumMenu(screen, "Pets", R.id.delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        awaitResultDialog();
        assertFalse(new File(clip).exists());
        assertFalse(new File(Common.getFullPath(app, "Pets")).exists());
        assertEquals(-1, DbAdapter.getSingleInstance().getFolderId("Pets"));
        assertEquals(0, DbAdapter.getSingleInstance().getItemsCountByFolderId(pets));
        assertEquals(defaults + 1, grid(screen).getAdapter().getItemCount());
        assertFalse(names(screen).contains("Pets"));
    }

    @Test
    public void emptyAndExistingNamesAreRefused() throws Exception {
        Activity screen = albumScreen();
        int albums = grid(screen).getAdapter().getItemCount();

        addAlbum(screen, "   ");
        assertEquals(app.getString(R.string.err_folder_empty), ShadowToast.getTextOfLatestToast());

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
        new Random(7).nextBytes(video);
        String hidden = hideVideo(album, video);
        long albumId = DbAdapter.getSingleInstance().getFolderId(album);
        File target = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);

        albumMenu(screen, album, R.id.unhide);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(target.getPath(), ((TextView) dialog.findViewById(R.id.selectFolder)).getText().toString());
        ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
        awaitResultDialog();

        assertArrayEquals(video, Files.readAllBytes(new File(target, "clip.mp4").toPath()));
        assertFalse(new File(hidden).exists());
        assertEquals(0, DbAdapter.getSingleInstance().getItemsCountByFolderId(albumId));
    }

    @Test
    public void unhideAlbumToPickedDocumentTreeOnScopedStorage() throws Exception {
        Robolectric.buildContentProvider(FolderDocumentsProvider.class).create(FolderDocumentsProvider.AUTHORITY);
        Activity screen = albumScreen(); // a new install: scoped storage
        String album = names(screen).get(0);
        byte[] video = new byte[20000];
        new Random(5).nextBytes(video);
        String hidden = hideVideo(album, video);
        long albumId = DbAdapter.getSingleInstance().getFolderId(album);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Download").mkdirs());

        albumMenu(screen, album, R.id.unhide);
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.AUTHORITY, "Download")));
        awaitResultDialog();

        File exported = new File(Environment.getExternalStorageDirectory(), "Download/clip.mp4");
        assertArrayEquals(video, Files.readAllBytes(exported.toPath()));
        assertFalse(new File(hidden).exists());
        assertFalse(new File(Common.getFullPath(app, album), "clip.mp4").exists());
        assertEquals(0, DbAdapter.getSingleInstance().getItemsCountByFolderId(albumId));
    }

    @Test
    public void folderLockAsksPinBeforeAlbumOpens() throws Exception {
        Activity screen = albumScreen();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("mLockFolder", true).commit();
        String album = names(screen).get(0);

        cell(screen, album).performClick();
        idle();
        Dialog pinDialog = ShadowDialog.getLatestDialog();
        typePin(pinDialog, "1111");
        assertEquals(app.getString(R.string.err_wrong_password), ShadowToast.getTextOfLatestToast());
        assertTrue(pinDialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        typePin(pinDialog, PIN);
        idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(album, open.getStringExtra("name"));
        assertEquals(DbAdapter.getSingleInstance().getFolderId(album), open.getLongExtra("_id", 0));
        assertFalse(pinDialog.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumCoverShowsDecryptedThumbnailOfItsVideo() throws Exception {
        Intent albums = setUpThroughScreens();
        String album = albumNames().get(0);
        File source = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        ShadowMediaMetadataRetriever.addFrame(source.getPath(), -1, frame);
        ShadowMediaMetadataRetriever.addFrame(source.getPath(), 0, frame);
        hideVideo(album, new byte[3000]);

        Activity screen = start(albums);
        ImageView cover = null;
        for (int i = 0; i < 400 && cover == null; i++) {
            Thread.sleep(50);
            idle();
            ImageView view = cell(screen, album).findViewById(R.id.r2);
            if (view.getDrawable() instanceof BitmapDrawable) {
                cover = view;
            }
        }
        assertNotNull(cover);
        Bitmap shown = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) < 60);
    }

    /** Setup through LoginScreen, StepNewPassword and StepEmail, then the album screen. */
    private Activity albumScreen() {
        Activity screen = start(setUpThroughScreens());
        assertTrue(screen instanceof VideoLocker);
        idle();
        return screen;
    }

    /** Setup through LoginScreen, StepNewPassword and StepEmail; returns the album screen's intent. */
    private Intent setUpThroughScreens() {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        Activity step = start(shadowOf(login).getNextStartedActivity());
        typePin(step, PIN);
        typePin(step, PIN);
        Activity emailStep = start(shadowOf(app).getNextStartedActivity());
        ((android.widget.EditText) emailStep.findViewById(R.id.email)).setText("owner@example.com");
        emailStep.findViewById(R.id.btnNext).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The add button, a name, save. */
    private void addAlbum(Activity screen, String name) {
        screen.findViewById(R.id.fab_add).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        typeName(dialog, name);
        ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /** The album's menu button, then one item of the popup menu. */
    private void albumMenu(Activity screen, String album, int itemId) {
        cell(screen, album).findViewById(R.id.button_popup).performClick();
        idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + itemId);
    }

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
        int position = names(screen).indexOf(album);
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

    private List<String> albumNames() {
        List<String> names = new ArrayList<>();
        for (CFolder folder : DbAdapter.getSingleInstance().getFolderArrays()) {
            names.add(folder.getName());
        }
        return names;
    }

    /** Hides a clip in the album as the gallery import does; returns the hidden file's path. */
    private String hideVideo(String album, byte[] bytes) throws Exception {
        String albumPath = Common.getFullPath(app, album);
        File source = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        Files.write(source.toPath(), bytes);
        assertTrue(new VideoEncryptionDelegator(app).encryptVideo(albumPath, source.getPath(), 0,
                DbAdapter.getSingleInstance().getFolderId(album)));
        File[] hidden = new File(albumPath).listFiles(File::isFile);
        assertEquals(1, hidden.length);
        return hidden[0].getPath();
    }

    /** The delete and export tasks run on a worker thread; the result dialog follows. */
    private void awaitResultDialog() throws InterruptedException {
        for (int i = 0; i < 400 && !isResultShown(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(isResultShown());
    }

    private boolean isResultShown() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest instanceof MaterialDialog && latest.isShowing() && app.getString(R.string.result)
                .equals(((MaterialDialog) latest).getTitleView().getText().toString());
    }

    private void typeName(Dialog dialog, String name) {
        ((FloatLabel) dialog.findViewById(R.id.etFolderName)).getEditText().setText(name);
    }

    private Activity start(Intent intent) {
        assertNotNull(intent);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void typePin(Activity screen, String pin) {
        for (char c : pin.toCharArray()) {
            screen.findViewById(DIGITS[c - '0']).performClick();
        }
        screen.findViewById(R.id.button_ok).performClick();
    }

    private void typePin(Dialog dialog, String pin) {
        for (char c : pin.toCharArray()) {
            dialog.findViewById(DIGITS[c - '0']).performClick();
        }
        dialog.findViewById(R.id.button_ok).performClick();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The phone's storage documents provider, as far as a picked tree is used: document ids are
     * paths under external storage.
     */
    public static class FolderDocumentsProvider extends ContentProvider {
        static final String AUTHORITY = "test.storage.documents";

        private static File file(String documentId) {
            return new File(Environment.getExternalStorageDirectory(), documentId);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String documentId = DocumentsContract.getDocumentId(uri);
            File file = file(documentId);
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case Document.COLUMN_DOCUMENT_ID: row[i] = documentId; break;
                    case Document.COLUMN_MIME_TYPE: row[i] = file.isDirectory() ? Document.MIME_TYPE_DIR : "video/mp4"; break;
                    case Document.COLUMN_DISPLAY_NAME: row[i] = file.getName(); break;
                    case Document.COLUMN_FLAGS: row[i] = file.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE
                            : Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE; break;
                    default: row[i] = null;
                }
            }
            if (file.exists()) {
                cursor.addRow(row);
            }
            return cursor;
        }

        /** DocumentsContract.createDocument: a new empty file in the parent document. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            assertEquals("android:createDocument", method);
            Uri parent = extras.getParcelable(DocumentsContract.EXTRA_URI);
            String documentId = DocumentsContract.getDocumentId(parent) + "/" + extras.getString(Document.COLUMN_DISPLAY_NAME);
            try {
                assertTrue(file(documentId).createNewFile());
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            Bundle out = new Bundle();
            out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(parent, documentId));
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException();
        }
    }

    private static void clearStatic(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
