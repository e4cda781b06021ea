/*
 * Each test starts from a phone on which setup has already run through the screens and the app
 * process has been reset, so LoginScreen asks for the stored PIN as at a later launch. The licence
 * comes from the owned product ids kept on BillingClient, which the tests fill before the screens
 * read them and empty afterwards.
 */
package com.obbemex.videolocker;

import static com.obbemex.videolocker.AppDriver.idle;
import static com.obbemex.videolocker.AppDriver.newProcess;
import static com.obbemex.videolocker.AppDriver.phone;
import static com.obbemex.videolocker.AppDriver.setUpThroughScreens;
import static com.obbemex.videolocker.AppDriver.start;
import static com.obbemex.videolocker.AppDriver.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;

import activities.MySubscriptionStatusActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The free version shows the entry interstitial and the album screen's banner through the
 * ad stand-ins without holding up the unlock; a paid licence shows neither.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsJobTest {
    private static final String PIN = "2580";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = phone();
        setUpThroughScreens(PIN, "owner@example.com");
        newProcess();
    }

    @After
    public void tearDown() {
        // The id set is static and outlives the test, so a licence added in one test would
        // otherwise reach the next.
        BillingClient.OWNED_PRODUCT_IDS.clear();
    }

    @Test
    public void freeVersionShowsEntryInterstitialThenAlbumScreenWithBanner() {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        typePin(login, PIN);
        assertEquals(View.VISIBLE, login.findViewById(R.id.progress_overlay).getVisibility());
        // The unlock first shows the progress overlay; advancing the main looper clock by one
        // second runs the delayed work that starts the album screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Activity albums = start(shadowOf(app).getNextStartedActivity(), VideoLocker.class);
        idle();
        ViewGroup banner = albums.findViewById(R.id.adView);
        assertNotNull(banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A visible but empty container would not count: an ad view must have been added into it.
        assertTrue(banner.getChildCount() > 0);
    }

    @Test
    public void paidLicenceOpensAlbumScreenWithoutAds() {
        BillingClient.OWNED_PRODUCT_IDS.add("yearlysub");
        Robolectric.buildActivity(MySubscriptionStatusActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops whatever the subscription screen started, so the next started activity read below
        // is the one the unlock starts.
        shadowOf(app).clearNextStartedActivities();

        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        assertNull(login.findViewById(R.id.adView));
        typePin(login, PIN);

        Activity albums = start(shadowOf(app).getNextStartedActivity(), VideoLocker.class);
        idle();
        assertNull(albums.findViewById(R.id.adView));
    }
}
