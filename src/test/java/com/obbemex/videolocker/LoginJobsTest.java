/*
 * Covers the login screens from a cold launch: first-run setup, storage permission, PIN and email
 * validation, PIN unlock, and the cases found on start without settings. setUp gives a fresh phone
 * and removes the pre-scoped-storage locker folder. Reinstall tests first set up, then clear
 * preferences, and in one case the database tables too, and start a new process. They then answer
 * the dialogs LoginScreen shows: recovery with the old PIN, a new installation that wipes the
 * albums, or two warnings before hidden files without a config are deleted. Screens are built from
 * the intents the previous screen recorded, since Robolectric only records starts.
 */
package com.obbemex.videolocker;

import static com.obbemex.videolocker.AppDriver.albumNames;
import static com.obbemex.videolocker.AppDriver.await;
import static com.obbemex.videolocker.AppDriver.decrypt;
import static com.obbemex.videolocker.AppDriver.defaultFolders;
import static com.obbemex.videolocker.AppDriver.newProcess;
import static com.obbemex.videolocker.AppDriver.phone;
import static com.obbemex.videolocker.AppDriver.setUpThroughScreens;
import static com.obbemex.videolocker.AppDriver.start;
import static com.obbemex.videolocker.AppDriver.typePin;
import static com.obbemex.videolocker.AppDriver.typePinTwice;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obbemex.videolocker.configs.AppConfigurationV2;

import database.DbAdapter;

import encryption.VideoEncryptionDelegator;
import encryption.VideoFileExtension;

import storage.StorageUtils;

import util.AppConfiguration;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * First-run setup, PIN unlock and recovery after a reinstall, from the launcher
 * through the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private static final String PIN = "2580";
    private static final String EMAIL = "owner@example.com";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = phone();
        // The shared-storage paths are fixed when the app's classes load, so an earlier test's
        // pre-scoped-storage locker would still be there: a new phone has none.
        org.apache.commons.io.FileUtils.deleteDirectory(new File(AppConfiguration.VIDEO_LOCKER_PATH));
    }

    @Test
    public void firstRunSetupWritesConfigAndDefaultAlbumsThenOpensAlbumScreen() throws Exception {
        // Returns the album screen intent rather than starting it, so the files and rows written
        // by setup are checked before any screen reads them.
        Intent albumScreen = setUpThroughScreens(PIN, EMAIL);

        assertEquals(VideoLocker.class.getName(), albumScreen.getComponent().getClassName());
        // Setup must write the config file, store a PIN that matches and the recovery email, and
        // give each default folder a thumbs directory.
        assertTrue(new File(new AppConfigurationV2(app).getConfigPath()).isFile());
        assertTrue(new LoginV2(app).isMatchEx(PIN));
        assertEquals(EMAIL, new LoginV2(app).getRecoveryEmail());
        List<String> names = defaultFolders();
        for (String name : names) {
            String path = Common.getFullPath(app, name);
            assertTrue(new File(Common.getThumbsPath(path)).isDirectory());
        }
        // Database album names must equal the default folders in the same order.
        assertEquals(names, albumNames());

        Activity albums = start(albumScreen);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = albums.findViewById(R.id.albumGrid);
        assertEquals(names.size(), grid.getAdapter().getItemCount());
    }

    @Test
    public void storagePermissionIsAskedBeforeSetup() {
        // Denying both storage permissions makes LoginScreen request them, which Robolectric
        // records as a started ACTION_REQUEST_PERMISSIONS intent.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(request.requestedPermissions);
        // The grant results list one PERMISSION_GRANTED per requested permission, in order; the
        // screen then finishes and starts itself again.
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(login.isFinishing());
        start(shadowOf(app).getNextStartedActivity()); // LoginScreen again, now with the permission
        // Restarted with permission and no config, LoginScreen goes to the new PIN step.
        assertEquals(StepNewPassword.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mismatchedPinIsRefused() {
        // On a fresh phone LoginScreen starts the new PIN step, which start builds from the
        // recorded intent.
        Activity step = start(shadowOf(Robolectric.buildActivity(LoginScreen.class).setup().get()).getNextStartedActivity());
        // Two different PINs: a toast, the instruction back to entering a PIN, and no next screen.
        typePin(step, "1111");
        typePin(step, "2222");

        assertEquals(app.getString(R.string.err_wrong_password), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.msg_enter_pin),
                ((TextView) step.findViewById(R.id.tvInstruct)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void emptyEmailIsRefused() {
        Activity emailStep = start(typePinTwice(PIN));
        // Next with an empty email shows the not-an-email toast, starts nothing and writes no
        // config, so setup is not finished.
        emailStep.findViewById(R.id.btnNext).performClick();

        assertEquals(app.getString(R.string.err_input_not_email), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(new File(new AppConfigurationV2(app).getConfigPath()).exists());
    }

    @Test
    public void wrongPinStaysRightPinOpensAlbumScreenAfterInterstitial() throws Exception {
        setUpThroughScreens(PIN, EMAIL);
        // New process so the login screen runs as a cold launch against the saved config.
        newProcess();
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();

        // A wrong PIN shows the error in tvInstruct and starts nothing.
        typePin(login, "1111");
        assertEquals(app.getString(R.string.err_wrong_password),
                ((TextView) login.findViewById(R.id.tvInstruct)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        typePin(login, PIN);
        // The entry interstitial comes first, behind the waiting overlay.
        assertEquals(View.VISIBLE, login.findViewById(R.id.progress_overlay).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
        // One second of looper time is needed before the album screen starts; nothing has started
        // while the overlay shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(VideoLocker.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recoveryWithOldPinRebuildsAlbumsFromDisk() throws Exception {
        setUpThroughScreens(PIN, EMAIL);
        String album = Common.getFullPath(app, defaultFolders().get(0));
        // 5000 seeded bytes are written to clip.mp4 and encrypted in the old VL format into the
        // first default album.
        byte[] video = new byte[5000];
        new Random(3).nextBytes(video);
        File clip = new File(album, "clip.mp4");
        Files.write(clip.toPath(), video);
        // An old-format video: its key comes from the SECRET_KEY preference.
        File hidden = new File(album, "clip" + VideoFileExtension.VL.extWithDot());
        assertTrue(new VideoEncryptionDelegator(app).encryptFile(VideoFileExtension.VL, clip.getPath(), hidden.getPath()));

        // Reinstall: settings and database are gone, the config and the album folders stay.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        // Both tables are emptied as well as the preferences, so the albums must be rebuilt from
        // the folders on disk.
        MyApplication.getWritableDatabase().delete(DbAdapter.TABLE_ITEM, null, null);
        MyApplication.getWritableDatabase().delete(DbAdapter.TABLE_FOLDER, null, null);
        newProcess();

        // The dialog shown on this launch offers recovery on its positive button; the old PIN is
        // typed into the next dialog, and await polls until login finishes.
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        typePin(ShadowDialog.getLatestDialog(), PIN);
        await(login::isFinishing);
        Intent albumScreen = shadowOf(app).getNextStartedActivity();

        assertEquals(VideoLocker.class.getName(), albumScreen.getComponent().getClassName());
        // A second read returns null, so the album screen was started once.
        assertNull(shadowOf(app).getNextStartedActivity()); // started once
        assertEquals(defaultFolders(), albumNames());
        long albumId = DbAdapter.getSingleInstance().getFolderId(defaultFolders().get(0));
        // The rebuilt first album holds one item, found from the file on disk, and the old-format
        // file still decrypts to the original bytes.
        assertEquals(1, DbAdapter.getSingleInstance().getItems(albumId).size());
        assertArrayEquals(video, decrypt(hidden));
    }

    @Test
    public void newInstallationInsteadOfRecoveryWipesTheOldAlbumsThenSetsUp() throws Exception {
        setUpThroughScreens(PIN, EMAIL);
        // The root is captured before the wipe so its absence can be checked afterwards.
        File root = new File(Common.getRootPath(app));
        Files.write(new File(Common.getFullPath(app, defaultFolders().get(0)), "clip.vl2").toPath(), new byte[64]);
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        newProcess();

        Robolectric.buildActivity(LoginScreen.class).setup();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.warning), confirm.getTitleView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();

        assertFalse(root.exists());
        assertEquals(StepNewPassword.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hiddenFilesWithoutConfigAreWipedAfterTwoWarningsThenSetup() throws Exception {
        // Scoped storage off makes the app look under VIDEO_LOCKER_PATH, where a .vl2 file with no
        // config triggers the detection dialog.
        StorageUtils.setScopedStorage(app, false); // an install from before scoped storage
        File album = new File(AppConfiguration.VIDEO_LOCKER_PATH, "Old");
        assertTrue(album.mkdirs());
        Files.write(new File(album, "clip.vl2").toPath(), new byte[64]);

        Robolectric.buildActivity(LoginScreen.class).setup();
        MaterialDialog detected = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.detection_error_title), detected.getTitleView().getText().toString());
        detected.getActionButton(DialogAction.POSITIVE).performClick();
        // The first confirmation only leads to a second warning, so the album is still on disk;
        // the second confirmation deletes it and starts setup.
        assertTrue(album.exists());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        assertFalse(album.exists());
        assertEquals(StepNewPassword.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
