/*
 * Robolectric tests that drive the locker app through its own screens: each test sets the app up
 * with a fixed PIN and recovery address, then exercises PIN mails, the settings, the dial code or
 * the relock. A local SMTP server started for each test writes received mails into a temporary
 * folder, and system properties point the app's mail sending at it. tearDown stops the server,
 * clears those properties and empties the owned-product set, so no test inherits another's
 * purchase. The private helpers keep `current` on the controller of the screen in front: setUpApp
 * starts it, and openSettingsFromAlbums, next and loginAfterSetup each replace it.
 */
package com.obbemex.videolocker;

import static com.obbemex.videolocker.AppDriver.await;
import static com.obbemex.videolocker.AppDriver.newProcess;
import static com.obbemex.videolocker.AppDriver.phone;
import static com.obbemex.videolocker.AppDriver.preferences;
import static com.obbemex.videolocker.AppDriver.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import androidx.preference.PreferenceFragmentCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.BillingClient;
import com.obbemex.videolocker.provider.ContentProviderAdapter;

import activities.MyPromoActivity;
import activities.MySubscriptionStatusActivity;

import fragments.mvp.settings.SettingsActivity;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import smtp.PinMailServer;

/**
 * The PIN by e-mail (forgotten PIN, changed PIN), the settings reached
 * from the album screen's menu, the stealth dial code and the auto-relock.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * The PIN given at setup; the tests use "1111" as the wrong PIN, so it must differ from this
     * and from NEW_PIN.
     */
    private static final String PIN = "2580";
    private static final String NEW_PIN = "1397";
    private static final String EMAIL = "owner@example.com";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private PinMailServer mail;
    /**
     * Controller of the screen in front; recreate, resume and AppDriver.next act on it, so it must
     * be replaced each time a screen opens.
     */
    private ActivityController<? extends Activity> current;

    @Before
    public void setUp() throws Exception {
        app = phone();
        // Port 0 lets the server bind any free port; the real port is read back through getPort
        // for the property below.
        mail = PinMailServer.start(tmp.newFolder("mails"), 0);
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(mail.getPort()));
    }

    @After
    public void tearDown() {
        mail.stop();
        System.clearProperty("mail.smtp.host");
        System.clearProperty("mail.smtp.port");
        // OWNED_PRODUCT_IDS is static, so without clearing it the lifetime purchase added by the
        // paid test would make later tests see the full version.
        BillingClient.OWNED_PRODUCT_IDS.clear();
    }

    @Test
    public void forgottenPinIsMailedToRecoveryAddress() throws Exception {
        LoginScreen login = loginAfterSetup();
        // Five wrong PINs in a row are expected to bring up the dialog offering to mail the PIN,
        // whose positive button is clicked next.
        for (int i = 0; i < 5; i++) {
            typePin(login, "1111");
        }
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The success toast is awaited rather than asserted at once; the in-process toast can
        // still be checked afterwards because ShadowToast remembers every toast shown.
        await(() -> ShadowToast.showedToast(app.getString(R.string.msg_send_pin_success)));

        assertTrue(ShadowToast.showedToast(app.getString(R.string.msg_send_pin_in_process)));
        String message = onlyMessage();
        assertTrue(message, message.contains("To: " + EMAIL));
        // Only the first line of the body formatted with the PIN and an empty second argument is
        // compared, so the rest of the body may vary.
        assertTrue(message, message.contains(firstLine(app.getString(R.string.msg_mail_body, PIN, ""))));
    }

    @Test
    public void forgottenPinWithNoServerShowsFailureAndStaysOnPinScreen() throws Exception {
        mail.stop();
        // Binding port 0 and then closing the socket gives a port that was just free, so the mail
        // connection finds nothing listening.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("mail.smtp.port", String.valueOf(free.getLocalPort()));
        }
        LoginScreen login = loginAfterSetup();
        for (int i = 0; i < 5; i++) {
            typePin(login, "1111");
        }
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> ShadowToast.showedToast(app.getString(R.string.msg_send_pin_failed)));

        assertFalse(ShadowToast.showedToast(app.getString(R.string.msg_send_pin_success)));
        // On failure the PIN screen stays open and starts no activity.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void changedPinUnlocksInsteadOfTheOldOneAndIsMailed() throws Exception {
        PreferenceFragmentCompat settings = openSettings();
        settings.findPreference("mChangePin").performClick();
        // next makes the placeholder screen current; its dialog takes the new PIN twice, as entry
        // and confirmation.
        Activity placeHolder = next(PlaceHolder.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        typePin(dialog, NEW_PIN);
        typePin(dialog, NEW_PIN);
        assertTrue(placeHolder.isFinishing());
        // The mail is awaited before newProcess so the message is in the folder before the fresh
        // start.
        await(() -> mail.getMessageCount() > 0);

        // newProcess runs before the checks so they see the PIN as a later launch of the app
        // would.
        newProcess();
        assertTrue(LoginV2.getInstance(app).isMatchEx(NEW_PIN));
        assertFalse(LoginV2.getInstance(app).isMatchEx(PIN));
        String message = onlyMessage();
        assertTrue(message, message.contains("To: " + EMAIL));
        assertTrue(message, message.contains(firstLine(app.getString(R.string.msg_mail_body, NEW_PIN, ""))));
    }

    @Test
    public void recoveryEmailChangeRefusesAnInvalidAddress() throws Exception {
        PreferenceFragmentCompat settings = openSettings();
        settings.findPreference("mChangeRecovery").performClick();
        Activity recovery = next(PlaceHolderRecovery.class);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // One row of buttons, the dialog's own: the form's row is hidden.
        assertFalse(dialog.findViewById(R.id.btnBack).isShown());
        EditText field = (EditText) dialog.findViewById(R.id.email);
        assertEquals(EMAIL, field.getText().toString());

        field.setText("not-an-address");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(app.getString(R.string.err_input_not_email), ShadowToast.getTextOfLatestToast());
        // The refused address leaves the stored recovery address as it was.
        assertEquals(EMAIL, LoginV2.getInstance(app).getRecoveryEmail());
        // Rotated, the dialog comes back in change mode, still without the set-up text.
        current.recreate();
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.recovery).getVisibility());

        // The settings fragment is still held from before, so clicking it again opens a fresh
        // recovery screen for the valid address.
        settings.findPreference("mChangeRecovery").performClick();
        recovery = next(PlaceHolderRecovery.class);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.email)).setText("new.owner@example.org");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(recovery.isFinishing());
        newProcess();
        assertEquals("new.owner@example.org", LoginV2.getInstance(app).getRecoveryEmail());
    }

    @Test
    public void paidItemsShowTheUpgradePathInTheFreeVersion() throws Exception {
        PreferenceFragmentCompat settings = openSettings();
        settings.findPreference("mStealthMode").performClick();
        MaterialDialog upgrade = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.stealth_mode_pro_only), upgrade.getTitleView().getText().toString());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("mStealthMode", false));
        // Compared with != because the launcher may be in its default state rather than explicitly
        // enabled; either way it is not hidden.
        assertTrue(loginComponentState() != PackageManager.COMPONENT_ENABLED_STATE_DISABLED);

        settings.findPreference("mHideShortcut").performClick();
        // In the free version the shortcut item opens the promo screen and leaves its preference
        // false.
        assertEquals(MyPromoActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("mHideShortcut", false));
    }

    @Test
    public void paidStealthModeHidesLauncherAndDialCodeOpensAlbums() throws Exception {
        setUpApp();
        // Paid: the billing stand-in owns the lifetime product, the subscription screen records it.
        BillingClient.OWNED_PRODUCT_IDS.add("lifetimepurchase");
        // The subscription screen is set up, its main-looper work is run, and it is destroyed
        // before the license check; the album screen is then resumed as on returning to it.
        ActivityController<MySubscriptionStatusActivity> subscription =
                Robolectric.buildActivity(MySubscriptionStatusActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        subscription.pause().stop().destroy();
        assertTrue(MyLicenseMgr.isAppFullVersion(app));
        current.resume();

        PreferenceFragmentCompat settings = openSettingsFromAlbums();
        settings.findPreference("mStealthMode").performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, loginComponentState());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("mStealthMode", false));
        // Clearing the started activities means the dial checks below see only what dialing
        // starts.
        shadowOf(app).clearNextStartedActivities();

        dial("*1111"); // a wrong PIN opens nothing
        assertNull(shadowOf(app).getNextStartedActivity());

        assertEquals("5550100", dial("5550100")); // an ordinary number goes through

        // A null result means the call is cancelled; "*" followed by the right PIN opens the album
        // screen instead.
        assertNull(dial("*" + PIN));
        assertEquals(VideoLocker.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The sister app reports stealth mode too: the chooser opens, holding the PIN for it.
        ProviderInfo sister = new ProviderInfo();
        // Registering a provider under the checker's authority makes the stealth query answer on,
        // so the chooser opens instead of the album screen.
        sister.authority = LockerStealthChecker.CONTENT_URI.getAuthority();
        Robolectric.buildContentProvider(SisterInStealth.class).create(sister);
        assertNull(dial("*" + PIN));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(LockersLauncher.class.getName(), chooser.getComponent().getClassName());
        assertEquals(PIN, chooser.getStringExtra("LOCKER_PASS"));
    }

    /** The sister app's shared settings, answering that its stealth mode is on. */
    public static class SisterInStealth extends ContentProviderAdapter {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row with 1 in is_stealth, whatever the URI or selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{"is_stealth"});
            cursor.addRow(new Object[]{1});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Test
    public void screenResumedPastItsTimeoutReturnsToPinScreenAndClosesTheOthers() throws Exception {
        openSettings();
        ActivityController<? extends Activity> settings = current;
        settings.pause();
        ((MyApplication) app).mLastPause -= 6000; // paused 6 s ago; this screen allows 5 s
        settings.resume();
        // Idling runs the main-looper work posted on resume before the outcome is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LoginScreen.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.get().isFinishing());
        // The album screen opened at setup is finished too, not only the resumed settings screen.
        assertTrue(albumScreen.isFinishing());
    }

    // --- the way there ---

    private Activity albumScreen;

    /** Setup through the app's screens, then the album screen (as after the setup). */
    private void setUpApp() {
        // Returns the controller of the album screen reached after setup; it is kept as
        // albumScreen for the relock test.
        current = AppDriver.setUpApp(PIN, EMAIL);
        albumScreen = current.get();
    }

    private PreferenceFragmentCompat openSettings() {
        setUpApp();
        return openSettingsFromAlbums();
    }

    /** Album screen menu → settings. */
    private PreferenceFragmentCompat openSettingsFromAlbums() {
        ActivityController<SettingsActivity> settings = AppDriver.openSettings(current);
        current = settings;
        return preferences(settings.get());
    }

    /** A later launch of the app after setup, on the PIN screen. */
    private LoginScreen loginAfterSetup() throws Exception {
        setUpApp();
        // The album screen is paused and stopped first, as when the app is left before a later
        // launch.
        current.pause().stop();
        newProcess();
        current = Robolectric.buildActivity(LoginScreen.class).setup();
        return (LoginScreen) current.get();
    }

    /** The screen the current one started: the current one pauses, as on a phone. */
    private Activity next(Class<? extends Activity> expected) {
        // AppDriver.next pauses the current screen and returns the controller of the started one,
        // which becomes current.
        current = AppDriver.next(current, expected);
        return current.get();
    }

    /** The system's outgoing-call broadcast; returns the number the call goes on with. */
    private String dial(String number) {
        // "(none)" tells "the final receiver never ran" apart from a null result, which means the
        // call was cancelled.
        AtomicReference<String> result = new AtomicReference<>("(none)");
        Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        // An ordered broadcast whose final receiver runs last and reads the result data left by
        // the app's receivers; the initial data is the dialed number with RESULT_OK, so an
        // untouched call returns the number unchanged.
        app.sendOrderedBroadcast(call, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result.set(getResultData());
            }
        }, null, Activity.RESULT_OK, number, null);
        // Idling the main looper delivers the broadcast to every receiver before the result is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return result.get();
    }

    private int loginComponentState() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, LoginScreen.class));
    }

    private String onlyMessage() throws Exception {
        File[] files = mail.getFolder().listFiles((dir, name) -> name.endsWith(".eml"));
        // Exactly one .eml file must exist, so a second mail or none at all fails the test.
        assertEquals(1, files.length);
        return new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
    }

    private static String firstLine(String text) {
        // Splitting on "\n" returns the whole text when it has no line break.
        return text.split("\n")[0];
    }
}
