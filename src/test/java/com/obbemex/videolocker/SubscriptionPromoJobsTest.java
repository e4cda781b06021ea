/*
 * Tests that drive the app through Robolectric: each one builds activities through the AppDriver
 * helpers, clicks views, runs the main looper and then checks license state, shown text, posted
 * notifications or scheduled alarms. Static state is shared between tests, so setUp and tearDown
 * reset it. BillingClient.OWNED_PRODUCT_IDS serves as the store's record of what was bought, and
 * the billing, remote config and JobIntentService singletons are cleared so each test starts
 * fresh. Remote config values are read from a properties file whose path is set as a system
 * property. The helpers chain in a fixed order: unlock sets the daily alarm, fireDailyAlarm then
 * finds that alarm, fires it and runs the promo job by hand, and startNext builds whatever screen
 * an intent names.
 */
package com.obbemex.videolocker;

import static com.obbemex.videolocker.AppDriver.clearStatic;
import static com.obbemex.videolocker.AppDriver.idle;
import static com.obbemex.videolocker.AppDriver.phone;
import static com.obbemex.videolocker.AppDriver.setUpThroughScreens;
import static com.obbemex.videolocker.AppDriver.start;
import static com.obbemex.videolocker.AppDriver.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import activities.MyPromoActivity;
import activities.MySubscriptionStatusActivity;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.JobIntentService;

import com.afollestad.materialdialogs.DialogAction;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.JobIntentService;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.BillingClient;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.obbemex.libraries.promo.FirebaseRemoteConfigManager;
import com.obbemex.library.LicenseMgr;
import com.obbemex.library.billing.BillingClientLifecycle;
import com.obbemex.library.service.PromoNotificationJobIntentService;
import com.obbemex.videolocker.service.EIQWakefulReceiver;
import com.obbemex.videolocker.service.MyPromoNotificationService;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * The subscription screen and its purchase flow, the promo notification from its
 * alarm and the seasonal promo from remote config, through the app's own screens, receivers and
 * service.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionPromoJobsTest {
    /**
     * Must be the same PIN that setUpThroughScreens stores and that typePin enters later, or the
     * login in unlock and in the purchase test fails.
     */
    private static final String PIN = "2580";

    /**
     * A fresh application from phone() for each test, used for system services and for reading the
     * next activity it started.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = phone();
        // OWNED_PRODUCT_IDS is static, so a product added by an earlier test would otherwise make
        // this install look paid.
        BillingClient.OWNED_PRODUCT_IDS.clear();
        // Dropping the billing singleton forces a new one to be made against this test's
        // application.
        clearStatic(BillingClientLifecycle.class, "INSTANCE");
        // JobIntentService keeps a static map of work enqueuers, one per component. Clearing it
        // through reflection keeps the map from holding an enqueuer made against an earlier test's
        // context.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    @After
    public void tearDown() throws Exception {
        BillingClient.OWNED_PRODUCT_IDS.clear();
        // Without this, later tests would still read the promo file that the seasonal test wrote.
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY);
        // The remote config singletons cache values they have already fetched. Clearing both lets
        // the next test fetch again from its own file.
        clearStatic(FirebaseRemoteConfig.class, "instance");
        clearStatic(FirebaseRemoteConfigManager.class, "sConfig");
    }

    @Test
    public void subscriptionScreenOpensUnpaidAndListsPlansWithPrices() {
        // setup() takes the promo screen through create, start and resume, so its views exist and
        // can be clicked.
        Activity promo = Robolectric.buildActivity(MyPromoActivity.class).setup().get();
        promo.findViewById(com.obbemex.library.inapp.R.id.view_sub_plan).performClick();
        // Tapping the plan both starts the next screen and finishes the promo screen.
        assertTrue(promo.isFinishing());

        // startNext builds the activity from the intent the promo screen started.
        Activity screen = startNext(shadowOf(app).getNextStartedActivity());

        assertEquals(MySubscriptionStatusActivity.class, screen.getClass());
        assertFalse(MyLicenseMgr.isAppFullVersion(app));
        assertEquals("USD2.99/mo", text(screen, R.id.monthly_subscription_title_view));
        // The yearly title matches the yearly price of 19.99 spread over 12 months: 19.99 / 12 =
        // 1.6658, which rounds to 1.67.
        assertEquals("USD1.67/mo", text(screen, R.id.yearly_subscription_title_view));
        assertEquals("($19.99/yr)", text(screen, R.id.yearly_subscription_subtitle_view));
        // An alpha above zero shows the subtitle's text colour is not fully transparent, so the
        // text is really visible.
        assertTrue(Color.alpha(((TextView) screen.findViewById(R.id.yearly_subscription_subtitle_view)).getCurrentTextColor()) > 0);
        assertEquals("USD39.99", text(screen, R.id.lifetime_subscription_title_view));
        assertEquals(app.getString(R.string.one_time_payment),
                text(screen, R.id.lifetime_subscription_subtitle_view));
        // While unpaid, all three plans are offered. Once a plan is bought, its container goes
        // GONE, as checked later in the purchase test.
        for (int plan : new int[]{R.id.subscription_monthly_container,
                R.id.subscription_yearly_container, R.id.subscription_lifetime_container}) {
            assertEquals(View.VISIBLE, screen.findViewById(plan).getVisibility());
        }

        // The other app's button opens its store page.
        screen.findViewById(R.id.locker_premium).performClick();
        assertEquals("market://details?id=com.obbemex.photoLocker",
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void purchaseAnsweredPaidTurnsFullVersionOnAndUnlockSkipsTheInterstitial() throws Exception {
        // setUpThroughScreens returns the intent for the album screen, and the upgrade menu item
        // is on that screen.
        Intent albumScreen = setUpThroughScreens(PIN, "owner@example.com");
        Activity albums = startNext(albumScreen);
        shadowOf(albums).clickMenuItem(R.id.upgrade);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Activity screen = startNext(shadowOf(app).getNextStartedActivity());
        assertEquals(MySubscriptionStatusActivity.class, screen.getClass());

        // The user backs out of the store's payment sheet: still free.
        screen.findViewById(R.id.subscription_monthly_view).performClick();
        // Idling runs the billing callbacks that the click posted. With no owned product, the
        // purchase reports nothing bought.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MyLicenseMgr.isAppFullVersion(app));

        // The store takes the payment for the monthly plan.
        BillingClient.OWNED_PRODUCT_IDS.add("monthlysub");
        // Because the id is now in OWNED_PRODUCT_IDS, the same tap comes back as a completed
        // purchase.
        screen.findViewById(R.id.subscription_monthly_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(MyLicenseMgr.isAppFullVersion(app));
        // The status line shows the premium string in upper case.
        assertEquals(app.getString(R.string.premium).toUpperCase(), text(screen, R.id.user_status));
        assertEquals(View.GONE, screen.findViewById(R.id.subscription_monthly_container).getVisibility());

        // A second subscription is refused while the monthly one runs.
        BillingClient.OWNED_PRODUCT_IDS.add("yearlysub");
        // The yearly id is owned as well, yet the screen refuses it: the message of the latest
        // dialog must be subscription_exist.
        screen.findViewById(R.id.subscription_yearly_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.subscription_exist),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // Paid: the right PIN opens the album screen at once, with no entry interstitial.
        clearStatic(LoginV2.class, "login");
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        typePin(login, PIN);
        // The first activity started after the PIN must be the album screen itself.
        assertEquals(VideoLocker.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Back on the subscription screen the renewing plan can be cancelled in the store.
        screen = startNext(new Intent(app, MySubscriptionStatusActivity.class));
        View cancel = screen.findViewById(R.id.cancel_subscription);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LicenseMgr.isExSubscriber(app));
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void welcomePromoNotificationGoesToFreeInstallsAndOpensTheSubscriptionScreen() throws Exception {
        Intent albumScreen = setUpThroughScreens(PIN, "owner@example.com");
        // The welcome promo starts at the album screen's twentieth opening.
        for (int i = 0; i < 20; i++) {
            // Each round goes through the whole lifecycle, so every opening is counted and no
            // album screen stays alive.
            Robolectric.buildActivity(VideoLocker.class, albumScreen).setup().pause().stop().destroy();
        }
        // The unlock sets the daily alarm that fireDailyAlarm looks for.
        unlock();

        // Paid: no notification.
        BillingClient.OWNED_PRODUCT_IDS.add("lifetimepurchase");
        // Opening the screen and finishing it lets it query the store and record the license. Only
        // after that does isAppFullVersion report the lifetime purchase.
        startNext(new Intent(app, MySubscriptionStatusActivity.class)).finish();
        assertTrue(MyLicenseMgr.isAppFullVersion(app));
        // The alarm runs the promo job, but a paid install gets no notification.
        fireDailyAlarm();
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

        // The store no longer reports the purchase: free again, and the notification comes.
        BillingClient.OWNED_PRODUCT_IDS.clear();
        // The same round trip through the screen records that the product is no longer owned.
        startNext(new Intent(app, MySubscriptionStatusActivity.class)).finish();
        assertFalse(MyLicenseMgr.isAppFullVersion(app));
        fireDailyAlarm();

        List<Notification> posted = shadowOf(notifications()).getAllNotifications();
        // Exactly one notification is posted for this alarm.
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("alert01", notification.getChannelId());
        assertEquals(app.getString(R.string.go_premium),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The text ends with the days left, built from the string resources, for example "3 days
        // remaining." when those resources read "days" and "remaining".
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
                .endsWith("3 " + app.getString(R.string.time_days) + " " + app.getString(R.string.remaining) + "."));
        // Sending the content intent starts the subscription screen, which is then picked up as
        // the next started activity.
        notification.contentIntent.send();
        Activity screen = startNext(shadowOf(app).getNextStartedActivity());
        assertEquals(MySubscriptionStatusActivity.class, screen.getClass());
        // It shows the welcome promo's countdown and its half-price yearly plan.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.promo_banner).getVisibility());
        assertEquals("USD9.99/yr", text(screen, R.id.yearly_subscription_subtitle_view));

        // The three-days level is told once.
        notifications().cancelAll();
        fireDailyAlarm();
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void seasonalPromoFetchedOnUnlockShowsItsBannerUntilItEnds() throws Exception {
        Intent albumScreen = setUpThroughScreens(PIN, "owner@example.com");
        // The remote config server's part: a running promo at 30% off, ending tomorrow at 12:30
        // (dates yyyyMMddHHmm, Singapore time).
        ZonedDateTime end = LocalDate.now(ZoneId.of("Asia/Singapore")).plusDays(1).atTime(12, 30)
                .atZone(ZoneId.of("Asia/Singapore"));
        File server = new File(app.getFilesDir(), "remoteconfig.properties");
        Files.write(server.toPath(), ("vl_promo_enabled=true\nvl_promo_id=7\nvl_promo_discount=30\n"
                + "vl_promo_start_date=202001010100\nvl_promo_end_date="
                + end.format(DateTimeFormatter.ofPattern("yyyyMMddHHmm")) + "\n").getBytes());
        // The path of the properties file goes through the system property that
        // FirebaseRemoteConfig reads. tearDown clears the property again.
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, server.getPath());
        // The unlock fetches the config file written above.
        unlock();
        Activity albums = startNext(shadowOf(app).getNextStartedActivity());
        shadowOf(albums).clickMenuItem(R.id.upgrade);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Activity screen = startNext(shadowOf(app).getNextStartedActivity());

        assertEquals(MySubscriptionStatusActivity.class, screen.getClass());
        View promo = screen.findViewById(R.id.promo_view);
        // isShown is true only when the promo view and every one of its ancestors are visible.
        assertTrue(promo.isShown());
        // promo_banner is the welcome promo's countdown. Here only the seasonal promo runs, so it
        // stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.promo_banner).getVisibility());
        assertEquals("30% OFF", ((TextView) promo.findViewById(R.id.discount)).getText().toString());
        // Idling lets the countdown fill its days and hours fields.
        shadowOf(Looper.getMainLooper()).idle();
        // The shown remaining time is turned into hours: 1 day and 5 hours gives 24 * 1 + 5 = 29.
        long hoursShown = 24 * Long.parseLong(((TextView) promo.findViewById(R.id.days)).getText().toString())
                + Long.parseLong(((TextView) promo.findViewById(R.id.hours)).getText().toString());
        // A delta of 1 allows for both sides dropping their minutes and for the time that passes
        // between the two readings.
        assertEquals(Duration.between(Instant.now(), end).toHours(), hoursShown, 1);

        // The promo has ended: the next unlock fetches that, and the screen shows no promo.
        Files.write(server.toPath(), ("vl_promo_enabled=true\nvl_promo_id=7\nvl_promo_discount=30\n"
                + "vl_promo_start_date=202001010100\nvl_promo_end_date=202101010100\n").getBytes());
        unlock();
        screen = startNext(new Intent(app, MySubscriptionStatusActivity.class));
        assertEquals(View.GONE, screen.findViewById(R.id.promo_container).getVisibility());
    }

    @Test
    public void bootSchedulesTheDailyPromoAlarm() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // No alarm exists before the boot broadcast.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm repeats once a day, and its pending intent targets EIQWakefulReceiver.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(EIQWakefulReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    /** The right PIN on the launcher, which also sets the daily promo alarm. */
    private void unlock() throws Exception {
        clearStatic(LoginV2.class, "login");
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        typePin(login, PIN);
        // idleFor moves the main looper's clock one second ahead, so tasks the login posted with a
        // delay run too, not only the ones already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The phone's part: the alarm sends its broadcast, and JobScheduler runs the job the receiver
     * enqueued.
     */
    private void fireDailyAlarm() throws Exception {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Takes the last scheduled alarm whose pending intent names EIQWakefulReceiver. Alarms
        // without a component are skipped.
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm scheduled : shadowOf(alarms).getScheduledAlarms()) {
            Intent target = shadowOf(scheduled.operation).getSavedIntent();
            if (target.getComponent() != null
                    && target.getComponent().getClassName().equals(EIQWakefulReceiver.class.getName())) {
                alarm = scheduled;
            }
        }
        // Fails when nothing has scheduled the alarm yet, for example when unlock was never
        // called.
        assertNotNull(alarm);
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Cancelling first means the pending job found below can only be the one this alarm
        // enqueued.
        jobs.cancelAll();
        // Sending the operation delivers its broadcast to the receiver, and idling lets the
        // receiver enqueue the job.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        JobInfo job = jobs.getPendingJob(PromoNotificationJobIntentService.JOB_ID);
        assertNotNull(job);
        assertEquals(MyPromoNotificationService.class.getName(), job.getService().getClassName());
        // The job is not run by the scheduler here. Instead the service is built and onHandleWork
        // is called directly with the alarm's own intent; the method is looked up on
        // PromoNotificationJobIntentService, where it is declared, and made accessible.
        MyPromoNotificationService service = Robolectric.buildService(MyPromoNotificationService.class).create().get();
        Method work = PromoNotificationJobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, shadowOf(alarm.operation).getSavedIntent());
    }

    private NotificationManager notifications() {
        // The notification service is the one whose shadow lists the posted notifications.
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Sets up the screen the intent names, then runs what it posted to the main looper. */
    private static Activity startNext(Intent intent) {
        // start builds the activity, and idle runs what it posted, so its views are filled in
        // before any checks.
        Activity activity = start(intent);
        idle();
        return activity;
    }

    private static String text(Activity screen, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
