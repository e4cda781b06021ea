package com.obbemex.videolocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.billingclient.api.BillingClient;

import activities.MySubscriptionStatusActivity;

import database.DbAdapter;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Job 18: the free version shows the entry interstitial and the album screen's banner through the
 * ad stand-ins without holding up the unlock; a paid licence shows neither.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsJobTest {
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
        newProcess();
        setUpThroughScreens();
        newProcess();
    }

    @After
    public void tearDown() {
        BillingClient.OWNED_PRODUCT_IDS.clear();
    }

    @Test
    public void freeVersionShowsEntryInterstitialThenAlbumScreenWithBanner() {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        typePin(login, PIN);
        assertEquals(View.VISIBLE, login.findViewById(R.id.progress_overlay).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Activity albums = startNext(shadowOf(app).getNextStartedActivity(), VideoLocker.class);
        ViewGroup banner = albums.findViewById(R.id.adView);
        assertNotNull(banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildCount() > 0);
    }

    @Test
    public void paidLicenceOpensAlbumScreenWithoutAds() {
        BillingClient.OWNED_PRODUCT_IDS.add("yearlysub");
        Robolectric.buildActivity(MySubscriptionStatusActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();

        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        assertNull(login.findViewById(R.id.adView));
        typePin(login, PIN);

        Activity albums = startNext(shadowOf(app).getNextStartedActivity(), VideoLocker.class);
        assertNull(albums.findViewById(R.id.adView));
    }

    /** Launcher → StepNewPassword (PIN twice) → StepEmail → album screen intent. */
    private void setUpThroughScreens() {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        Activity step = startNext(shadowOf(login).getNextStartedActivity(), StepNewPassword.class);
        typePin(step, PIN);
        typePin(step, PIN);
        Activity emailStep = startNext(shadowOf(app).getNextStartedActivity(), StepEmail.class);
        ((EditText) emailStep.findViewById(R.id.email)).setText("owner@example.com");
        emailStep.findViewById(R.id.btnNext).performClick();
        assertEquals(VideoLocker.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static Activity startNext(Intent intent, Class<? extends Activity> expected) {
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(expected, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void typePin(Activity screen, String pin) {
        for (char c : pin.toCharArray()) {
            screen.findViewById(DIGITS[c - '0']).performClick();
        }
        screen.findViewById(R.id.button_ok).performClick();
    }

    /** A new app process: no login or database singletons left from before. */
    private static void newProcess() throws ReflectiveOperationException {
        for (Object[] field : new Object[][]{{LoginV2.class, "login"}, {DbAdapter.class, "dbAdapter"}}) {
            Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }
}
