/*
 * Robolectric tests for the background migration of old-format videos and for the exchange with
 * the sister app. The migration test writes a video and thumbnail in the VL format with a database
 * row, starts the migration service from the intent saved in the scheduled alarm, polls until
 * migration reports completion, then checks the VL2 files decrypt to the original bytes and the
 * row's version changed. The other tests fake the sister app either by installing a package with a
 * provider in the shadow package manager or by registering a provider directly, then send or
 * collect broadcasts. tearDown clears the owned products a test may have added.
 */
package com.obbemex.videolocker;

import static com.obbemex.videolocker.AppDriver.phone;
import static com.obbemex.videolocker.AppDriver.setUpThroughScreens;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.obbemex.videolocker.provider.ContentProviderAdapter;
import com.obbemex.videolocker.provider.IAppContentProvider;
import com.obbemex.videolocker.service.MigrationService;

import activities.MySubscriptionStatusActivity;

import database.DbAdapter;

import encryption.VideoEncryptionDelegator;
import encryption.VideoFileExtension;

import folders.MediaItem;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * The background migration of old videos, and the hand-over with the sister app
 * (its broadcast, the launcher chooser, the premium-flag provider).
 */
@RunWith(RobolectricTestRunner.class)
public class SisterAppJobsTest {
    private static final String PIN = "2580";
    /**
     * The action a sister-app broadcast uses to reach this app; fromSisterApp also sets this app's
     * package, so the broadcast is explicit.
     */
    private static final String ACTION_FROM_SISTER_APP = "com.obbemex.videolocker.broadcast.main";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = phone();
    }

    @After
    public void tearDown() {
        BillingClient.OWNED_PRODUCT_IDS.clear();
    }

    @Test
    public void scheduledMigrationReencryptsOldVideoAndThumbnail() throws Exception {
        setUpThroughScreens(PIN, "owner@example.com");
        // The first default folder is used; its full path is where the old-format files are
        // written.
        String albumName = app.getResources().getStringArray(R.array.default_folders)[0];
        String album = Common.getFullPath(app, albumName);
        VideoEncryptionDelegator delegator = new VideoEncryptionDelegator(app);
        // Fixed seeds give the same bytes on every run, so decrypted files can be compared
        // exactly.
        byte[] video = randomBytes(20000, 1);
        byte[] thumb = randomBytes(3000, 2);
        // The plain file is named clip.mp4 so oldFormat writes clip with the VL extension beside
        // it.
        File oldVideo = oldFormat(delegator, video, new File(album, "clip.mp4"));
        File oldThumb = oldFormat(delegator, thumb, new File(Common.getThumbsPath(album), "clip.mp4"));
        long albumId = DbAdapter.getSingleInstance().getFolderId(albumName);
        MediaItem row = new MediaItem();
        row.setFolderId(albumId);
        row.setFileName("clip");
        // The row starts at the VL version; the last assertion expects the VL2 version once
        // migration has run.
        row.setFileVersion(VideoFileExtension.VL.getVersion());
        assertTrue(DbAdapter.getSingleInstance().saveItem(row));

        // The daily alarm that the unlock schedules starts the service.
        MigrationUtils.startAlarmService(app);
        // The alarm's PendingIntent holds the intent that starts the service; it is read back and
        // must name MigrationService.
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        Intent start = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MigrationService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(MigrationService.class, start).create().startCommand(0, 1);
        // Completion is not reached within startCommand, so the test polls up to 200 times at 50
        // ms, about 10 s, before asserting.
        for (int i = 0; i < 200 && !MigrationUtils.isMigrationCompleted(app); i++) {
            Thread.sleep(50);
        }

        assertTrue(MigrationUtils.isMigrationCompleted(app));
        assertFalse(oldVideo.exists());
        assertFalse(oldThumb.exists());
        // Decrypting each new file and comparing with the original shows the content survived
        // re-encryption.
        assertArrayEquals(video, decrypted(delegator, new File(album, "clip.vl2")));
        assertArrayEquals(thumb, decrypted(delegator, new File(Common.getThumbsPath(album), "clip.vl2")));
        assertEquals(VideoFileExtension.VL2.getVersion(), DbAdapter.getSingleInstance().getItems(albumId).get(0).getFileVersion());
    }

    @Test
    public void sisterAppBroadcastWithRightPinOpensAlbumScreenWrongPinDoesNothing() {
        setUpThroughScreens(PIN, "owner@example.com");

        // A wrong PIN starts no activity; the right PIN below opens the album screen.
        app.sendBroadcast(fromSisterApp("1111"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(fromSisterApp(PIN));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(VideoLocker.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launcherChooserOpensAlbumScreenAndClosesTheSisterAppsChooser() {
        Intent intent = new Intent(app, LockersLauncher.class).putExtra("LOCKER_PASS", PIN);
        LockersLauncher launcher = Robolectric.buildActivity(LockersLauncher.class, intent).setup().get();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The chooser lists two entries: item 0 opens this app's album screen, item 1 hands the
        // PIN to the sister app.
        assertEquals(2, chooser.getListView().getCount());

        shadowOf(chooser).clickOnItem(0);

        assertEquals(VideoLocker.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        boolean closeSent = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // Any matching broadcast among all those sent counts as the chooser-closing one.
            closeSent |= LockersLauncher.BROADCAST_ACTION_SEND.equals(sent.getAction());
        }
        assertTrue(closeSent);
    }

    @Test
    public void launcherChooserHandsPinToTheSisterApp() {
        // A sister package whose provider uses the checker's authority, so the chooser can address
        // that package.
        ProviderInfo shares = new ProviderInfo();
        shares.authority = LockerStealthChecker.CONTENT_URI.getAuthority();
        shares.packageName = "com.obbemex.photoLocker10";
        PackageInfo sister = new PackageInfo();
        sister.packageName = shares.packageName;
        sister.applicationInfo = new ApplicationInfo();
        sister.applicationInfo.packageName = shares.packageName;
        shares.applicationInfo = sister.applicationInfo;
        sister.providers = new ProviderInfo[]{shares};
        shadowOf(app.getPackageManager()).installPackage(sister);
        Intent intent = new Intent(app, LockersLauncher.class).putExtra("LOCKER_PASS", PIN);
        Robolectric.buildActivity(LockersLauncher.class, intent).setup();

        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);

        Intent handOver = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // The hand-over action is the sister package name followed by ".broadcast.main"; the
            // last matching broadcast is kept.
            if ("com.obbemex.photoLocker10.broadcast.main".equals(sent.getAction())) {
                handOver = sent;
            }
        }
        assertNotNull(handOver);
        // The hand-over is restricted to the sister package, carries the PIN, and starts no
        // activity here.
        assertEquals(shares.packageName, handOver.getPackage());
        assertEquals(PIN, handOver.getStringExtra("LOCKER_PASS"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void providerAnswersUnpaidThenPaidAfterPurchase() {
        // Before any purchase the activation provider reports 0.
        assertEquals(0, activatedFlag());

        BillingClient.OWNED_PRODUCT_IDS.add("lifetimepurchase");
        // With the lifetime product owned, the subscription screen and its main-looper work record
        // the purchase, after which the provider reports 1.
        Robolectric.buildActivity(MySubscriptionStatusActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, activatedFlag());
    }

    @Test
    public void unlockTakesSisterAppsPremiumOnlyWhenSignedLikeThisApp() {
        setUpThroughScreens(PIN, "owner@example.com");
        PackageManager pm = app.getPackageManager();
        // This app's own package info is given a known signature to compare with the sister app's.
        Signature ours = new Signature(new byte[]{1, 2, 3});
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{ours};

        // A sister app signed differently is ignored: after the PIN screen runs, the app stays
        // free.
        installPremiumSisterApp(new Signature(new byte[]{9, 9, 9}));
        Robolectric.buildActivity(LoginScreen.class).setup();
        assertTrue(MyLicenseMgr.isFreeVersion(app));

        // Reinstalled with this app's signature, its premium flag is taken and the app is no
        // longer free.
        installPremiumSisterApp(ours);
        Robolectric.buildActivity(LoginScreen.class).setup();
        assertFalse(MyLicenseMgr.isFreeVersion(app));
    }

    /** The sister app, signed as given, whose provider reports premium activated. */
    private void installPremiumSisterApp(Signature signature) {
        ProviderInfo provider = new ProviderInfo();
        provider.authority = IAppContentProvider.PL_AUTHORITY;
        provider.packageName = "com.obbemex.photolocker";
        provider.name = PremiumProvider.class.getName();
        PackageInfo sister = new PackageInfo();
        sister.packageName = provider.packageName;
        sister.applicationInfo = new ApplicationInfo();
        sister.applicationInfo.packageName = provider.packageName;
        provider.applicationInfo = sister.applicationInfo;
        sister.providers = new ProviderInfo[]{provider};
        sister.signatures = new Signature[]{signature};
        shadowOf(app.getPackageManager()).installPackage(sister);
        // Creating the provider registers it under PL_AUTHORITY, so queries during unlock reach
        // it.
        Robolectric.buildContentProvider(PremiumProvider.class).create(provider);
    }

    public static class PremiumProvider extends ContentProviderAdapter {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Answers one row holding 1 under the activation columns, whatever the query.
            MatrixCursor cursor = new MatrixCursor(IAppContentProvider.COLUMNS_ACTIVATION);
            cursor.addRow(new Object[]{1});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private int activatedFlag() {
        // try-with-resources closes the cursor after the flag is read.
        try (Cursor cursor = app.getContentResolver().query(IAppContentProvider.QUERY_VL_ACTIVATION_URL,
                IAppContentProvider.COLUMNS_ACTIVATION, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getInt(cursor.getColumnIndex(IAppContentProvider.COLUMN_ACTIVATED));
        }
    }

    private Intent fromSisterApp(String pin) {
        return new Intent(ACTION_FROM_SISTER_APP).setPackage(app.getPackageName()).putExtra("LOCKER_PASS", pin);
    }

    /** Writes the bytes to plain, then hides them in the old format; returns the .vl file. */
    private static File oldFormat(VideoEncryptionDelegator delegator, byte[] bytes, File plain) throws Exception {
        Files.write(plain.toPath(), bytes);
        // The hidden copy is named clip plus the VL extension, beside the plain file.
        File hidden = new File(plain.getParent(), "clip" + VideoFileExtension.VL.extWithDot());
        assertTrue(delegator.encryptFile(VideoFileExtension.VL, plain.getPath(), hidden.getPath()));
        return hidden;
    }

    private static byte[] decrypted(VideoEncryptionDelegator delegator, File hidden) throws Exception {
        // Each call writes out.mp4 in the hidden file's folder, overwriting the previous one.
        File out = new File(hidden.getParent(), "out.mp4");
        assertTrue(delegator.decryptFile(hidden.getPath(), out.getPath()));
        return Files.readAllBytes(out.toPath());
    }

    private static byte[] randomBytes(int size, long seed) {
        byte[] bytes = new byte[size];
        new Random(seed).nextBytes(bytes);
        return bytes;
    }
}
