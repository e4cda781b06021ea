/*
 * Base background job that posts a "go premium" promotion notification in apps not running as the
 * full version. onHandleWork creates the promo manager and the system NotificationManager.
 * showPromoNotification depends on both, so it runs only after onHandleWork has set them up. The
 * job stops early when the app is the full version or its first run is not yet complete.
 * showPromoNotification builds the ticker text from the promo type and countdown, and it records
 * the notification status it shows. Subclasses supply the tap intent, the icons, the full-version
 * check and the first-run check.
 */
package com.obbemex.library.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.obbemex.library.NotificationChannels;
import com.obbemex.library.PendingIntentUtils;
import com.obbemex.library.Promo;
import com.obbemex.library.inapp.R;

public abstract class PromoNotificationJobIntentService extends JobIntentService {

    /**
     * JobIntentService expects every enqueue of this service to use the same job id.
     */
    public static final int JOB_ID = 1000;
    private final static int PROMO_NOTIFICATION_ID = 20;

    /**
     * Both fields stay null until onHandleWork sets them; showPromoNotification reads them without
     * a null check.
     */
    private Promo.NotificationManager pMgr = null;
    private NotificationManager mNM = null;

    private void showPromoNotification() {

        // With no promo, the stored status is reset to NONE and nothing is posted.
        if(!pMgr.hasPromo()) {
            pMgr.setCurrentNotificationStatus(Promo.NotificationType.NONE);
            return;
        }

        Promo.Info pInfo = pMgr.getPromoInfo();
        if(pInfo == null) {
            return;
        }
        // NONE leaves the stored status as it is, while EXPIRED resets it to NONE; in both cases
        // nothing is posted.
        if(pInfo.getNotificationType().equals(Promo.NotificationType.NONE)) {
            return;
        }

        if(pInfo.getNotificationType().equals(Promo.NotificationType.EXPIRED)) {
            pMgr.setCurrentNotificationStatus(Promo.NotificationType.NONE);
            return;
        }

        // Example for a SEASONAL promo with THREE_DAYS_LEFT: fifty_percent_off, " ",
        // lifetime_upgrade, "!", " 3 ", time_days, " ", remaining, "."; other promo types use
        // premium_upgrade instead.
        StringBuilder promoTickerBuilder = new StringBuilder();
        promoTickerBuilder.append(getString(R.string.fifty_percent_off));
        promoTickerBuilder.append(" ");

        switch (pInfo.getType()) {
            case SEASONAL:
                promoTickerBuilder.append(getString(R.string.lifetime_upgrade));
                break;
            default:
                promoTickerBuilder.append(getString(R.string.premium_upgrade));
                break;
        }

        promoTickerBuilder.append("!");

        // Only these two types add a countdown and store a status; any other type is still posted,
        // with no countdown and the status unchanged.
        switch (pInfo.getNotificationType()) {
            case THREE_DAYS_LEFT:
                promoTickerBuilder.append(" 3 " + getString(R.string.time_days));
                pMgr.setCurrentNotificationStatus(Promo.NotificationType.THREE_DAYS_LEFT);
                break;
            case ONE_DAY_LEFT:
                // One day left is shown as 24 hours.
                promoTickerBuilder.append(" " + 24 + " " + getString(R.string.time_hours));
                pMgr.setCurrentNotificationStatus(Promo.NotificationType.ONE_DAY_LEFT);
                break;
        }

        promoTickerBuilder.append(" " + getString(R.string.remaining) + (".") );

        // The request code reuses the notification id, and FLAG_UPDATE_CURRENT makes a repeat post
        // refresh the extras of the existing PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(getCurrentContext(), PROMO_NOTIFICATION_ID, getIntent(), PendingIntentUtils.compatFlag(PendingIntent.FLAG_UPDATE_CURRENT));

        String ticker = promoTickerBuilder.toString();
        String title = getString(R.string.go_premium);
        Bitmap bm = BitmapFactory.decodeResource(getResources(), getLargeIcon());

        // Notification channels exist only from API 26. Creating a channel with an id that already
        // exists is allowed, and the system keeps the settings the user has changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Create the channel object with the unique ID and the importance level
            NotificationChannel notificationChannel = new NotificationChannel(NotificationChannels.CHANNEL_ID_ALERT,
                    NotificationChannels.CHANNEL_NAME_ALERT, NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            mNM.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getCurrentContext(), NotificationChannels.CHANNEL_ID_ALERT)
                .setSmallIcon(getSmallIcon())
                .setLargeIcon(bm)
                .setContentTitle(title)
                .setContentText(ticker).setTicker(ticker)
                .setContentIntent(contentIntent)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // A fixed id means each new promo notification replaces the previous one instead of
        // stacking.
        mNM.notify(PROMO_NOTIFICATION_ID, builder.build());
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // These fields must be set before showPromoNotification runs, because it uses both.
        pMgr = new Promo.NotificationManager(getCurrentContext());
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


        if(isAppFullVersion(getCurrentContext())) {
            return;
        }

        // show Promo notification
        if(isFirstRunCompleted()) {
            showPromoNotification();
        }
    }

    protected abstract Intent getIntent();

    protected abstract boolean isAppFullVersion(Context context);

    protected abstract boolean isFirstRunCompleted();

    protected abstract int getLargeIcon();

    protected abstract int getSmallIcon();

    /**
     * Returns the service itself; subclasses can override this to give another context for the
     * notification and promo manager.
     */
    protected Context getCurrentContext(){
        return this;
    }

}
