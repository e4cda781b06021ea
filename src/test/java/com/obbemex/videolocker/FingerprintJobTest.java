/*
 * Checks fingerprint unlock switched on from settings, with Robolectric's fingerprint shadow
 * setting enrolled fingers and the outcome of each authentication. The paid test marks the
 * lifetime product owned, runs the subscription screen through its full lifecycle so the app
 * records a full version, then walks the enroll path. It then cold-launches the login screen and
 * drives one failed and one successful match. The free test expects the switch to open the promo
 * screen and leave the setting off. current holds the controller the next screen opens from, and
 * tearDown clears owned products so a paid state does not carry into other tests.
 */
package com.obbemex.videolocker;

import static com.obbemex.videolocker.AppDriver.newProcess;
import static com.obbemex.videolocker.AppDriver.phone;
import static com.obbemex.videolocker.AppDriver.preferences;
import static com.obbemex.videolocker.AppDriver.setUpApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;
import com.afollestad.materialdialogs.DialogAction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.BillingClient;

import activities.MyPromoActivity;
import activities.MySubscriptionStatusActivity;

import fragments.mvp.settings.SettingsActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadow.api.Shadow;

import service.FingerprintSecurityManager;

/**
 * The fingerprint unlock, switched on in the settings, on the start's phone: a
 * fingerprint sensor, one enrolled finger and a secure lock screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintJobTest {
    private static final String PIN = "2580";
    private static final String EMAIL = "owner@example.com";

    private Application app;
    /**
     * openSettings replaces this with the settings controller, so the later pause().stop() acts on
     * the settings screen.
     */
    private ActivityController<? extends Activity> current;

    @Before
    public void setUp() throws Exception {
        app = phone();
    }

    @After
    public void tearDown() {
        BillingClient.OWNED_PRODUCT_IDS.clear();
    }

    @Test
    public void fingerprintSwitchedOnInSettingsUnlocksOnTheNextLaunch() throws Exception {
        current = setUpApp(PIN, EMAIL);
        // Paid: the billing stand-in owns the lifetime product, the subscription screen records it.
        BillingClient.OWNED_PRODUCT_IDS.add("lifetimepurchase");
        // The activity is run from setup to destroy only so it records the owned product;
        // isAppFullVersion confirms the paid state before the switch is tried.
        Robolectric.buildActivity(MySubscriptionStatusActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MyLicenseMgr.isAppFullVersion(app));

        // No finger enrolled yet: the switch sends the user to the security settings to add one.
        fingerprints().setDefaultFingerprints(0);
        PreferenceFragmentCompat settings = openSettings();
        settings.findPreference("mFingerPrint").performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent security = shadowOf(settings.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_SECURITY_SETTINGS, security.getAction());
        // Enrolling one finger before returning RESULT_OK lets the result handler find a finger,
        // enable the feature, check the box and show the enabled dialog.
        fingerprints().setDefaultFingerprints(1);
        shadowOf(settings.getActivity()).receiveResult(security, Activity.RESULT_OK, null);

        assertEquals(app.getString(R.string.fingerprint_enabled),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        assertTrue(FingerprintSecurityManager.isFingerPrintsSecurityEnabled(app));
        assertTrue(((CheckBoxPreference) settings.findPreference("mFingerPrint")).isChecked());

        // Stopping settings and starting a new process makes the login screen a cold launch;
        // clearing started activities keeps earlier intents from affecting the null and class
        // checks below.
        current.pause().stop();
        newProcess();
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.fingerprint_container).getVisibility());
        shadowOf(app).clearNextStartedActivities();

        fingerprints().authenticationFails();
        // Two seconds of looper time let the work posted after authentication run; a failed match
        // must only update the status text and start nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(app.getString(R.string.fingerprint_not_match),
                ((TextView) login.findViewById(R.id.fingerprint_status)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A successful match must start the album screen within the same two-second window.
        fingerprints().authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(VideoLocker.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void freeVersionFingerprintSwitchOpensTheUpgradePath() {
        current = setUpApp(PIN, EMAIL);
        // Without an owned product the switch leads to MyPromoActivity, and both the security
        // manager flag and the mFingerPrint preference stay false.
        openSettings().findPreference("mFingerPrint").performClick();

        assertEquals(MyPromoActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(FingerprintSecurityManager.isFingerPrintsSecurityEnabled(app));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("mFingerPrint", false));
    }

    // --- the way there ---

    private static ShadowFingerprintManager fingerprints() {
        // Extracted on each call from the application's FingerprintManager, so enrolment and
        // authentication settings reach the service the app itself reads.
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
    }

    /** Album screen menu → settings. */
    private PreferenceFragmentCompat openSettings() {
        // AppDriver opens settings from the current screen; current then tracks the settings
        // controller.
        ActivityController<SettingsActivity> settings = AppDriver.openSettings(current);
        current = settings;
        return preferences(settings.get());
    }
}
