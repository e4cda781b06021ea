/*
 * Decides which promotion is running and which countdown notification, if any, is due for it.
 * NotificationManager asks a seasonal promo manager built from remote config and a welcome promo
 * manager, and prefers the seasonal promo. It computes the milliseconds left until that promo's
 * end date and maps them onto a NotificationType. The last notification state is kept as a string
 * in the default shared preferences under EXTRA_STATE, so getPromoInfo can skip a state that is
 * already recorded. That state changes only through setCurrentNotificationStatus.
 */
package com.obbemex.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obbemex.libraries.promo.SeasonalPromoManager;
import com.obbemex.libraries.promo.base.BasePromo;
import com.obbemex.library.inapp.WelcomePromoManager;

public class Promo {

    public enum NotificationType {
        EIGHTEEN_DAYS_LEFT("eighteen_days_left"), THREE_DAYS_LEFT("three_days_left"), ONE_DAY_LEFT("one_days_left"),
        EXPIRED("expired"), NONE("over");

        private String name;

        NotificationType(String name) {
            this.name = name;
        }

        /**
         * Matches on the stored string, not on the constant name, and returns null when nothing
         * matches.
         */
        protected static NotificationType getNotificationType(String name) {
            for (NotificationType nt : values()) {
                if (nt.getName().equals(name)) return nt;
            }
            return null;
        }

        public String getName() {
            return name;
        }
    }

    public enum Type {
        WELCOME, SEASONAL, NONE
    }

    public static class Info {

        private Type type;
        private NotificationType notificationType;

        /**
         * Default info means no promo and no notification due; getPromoInfo returns it unchanged
         * when nothing applies.
         */
        public Info() {
            type = Type.NONE;
            notificationType = NotificationType.NONE;
        }

        public Info(Type type, NotificationType notificationType) {
            this.type = type;
            this.notificationType = notificationType;
        }

        public NotificationType getNotificationType() {
            return notificationType;
        }

        public Type getType() {
            return type;
        }

        public void setNotificationType(NotificationType notificationType) {
            this.notificationType = notificationType;
        }

        public void setType(Type type) {
            this.type = type;
        }
    }

    public static class NotificationManager {
        public static final String EXTRA_STATE = "com.obbemex.expenseiq.promo.notification.state";
        /**
         * One day is 86,400,000 ms, which fits in an int before it widens to long; the multiples
         * below are computed in long.
         */
        public static final long DAY_IN_MILI = 1000 * 60 * 60 * 24;//1000 ms, 60 s, 60 min, 24 hour
        public static final long EIGHTEEN_DAY_IN_MILI = DAY_IN_MILI * 18;
        public static final long THREE_DAY_IN_MILI = DAY_IN_MILI * 3;
        private SeasonalPromoManager spm;
        private WelcomePromoManager wpm;
        private SharedPreferences sp;
        private Context context;

        public NotificationManager(Context context) {
            sp = PreferenceManager.getDefaultSharedPreferences(context);
            this.context = context;
            spm = PromoPeriodManagerFactory.getInstance();
            wpm = new WelcomePromoManager(context);
        }

        private boolean hasSeasonalPromo() {
            return spm.hasRunningPromotion();
        }

        private boolean hasWelcomePromo() {
            return wpm.isPromoEnabled();
        }

        public NotificationType getCurrentNotificationStatus() {
            // Falls back to the name of NONE when nothing has been stored yet.
            return NotificationType.getNotificationType(sp.getString(EXTRA_STATE, NotificationType.NONE.getName()));
        }

        public Info getPromoInfo() {
            Info pi = new Info();

            // Example: with two days left and NONE stored, the result is the promo type plus
            // THREE_DAYS_LEFT. If THREE_DAYS_LEFT is already stored, the notification type stays
            // NONE, so the same alert is not raised again. Exactly three days left passes the
            // inclusive check but fails every branch below, which leaves NONE.
            if (hasPromo()) {
                Type type = getPromoType();
                long timeLeft = getPromoTimeLeft(type);
                if (isLessThanThreeDays(timeLeft)) {
                    NotificationType nt = getCurrentNotificationStatus();
                    pi.setType(type);

                    // Expiry is checked first, so zero or negative time left reports EXPIRED each
                    // time, whatever state is stored.
                    if (isExpired(timeLeft)) {
                        pi.setNotificationType(NotificationType.EXPIRED);

                    } else if (isWithinOneDay(timeLeft)) {

                        if (!nt.equals(NotificationType.ONE_DAY_LEFT))
                            pi.setNotificationType(NotificationType.ONE_DAY_LEFT);

                    } else if (isWithinThreeDays(timeLeft)) {
                        if (!nt.equals(NotificationType.THREE_DAYS_LEFT))
                            pi.setNotificationType(NotificationType.THREE_DAYS_LEFT);

                    }
                }
            }

            return pi;
        }

        public long getPromoTimeLeft(Type promoType) {
            long endDate;
            // Any type other than SEASONAL, NONE included, reads the welcome promo's end date.
            if (promoType.equals(Type.SEASONAL)) {//From Promo.SEASONAL
                BasePromo promo = spm.getRunningPromotion();
                endDate = promo.getEndDate();
            } else {//From Promo.WELCOME
                endDate = wpm.getPromoEndDate();

            }
            // The end date is compared with the current wall-clock time in milliseconds, so a
            // result of 0 or less means the promo has ended.
            return getPromoTimeLeft(System.currentTimeMillis(), endDate);
        }

        public Type getPromoType() {
            // A seasonal promo takes precedence over a welcome promo when both are running.
            if (hasSeasonalPromo()) {
                return Type.SEASONAL;
            } else if (hasWelcomePromo()) {
                return Type.WELCOME;
            }
            return Type.NONE;
        }

        public boolean hasPromo() {
            return hasWelcomePromo() || hasSeasonalPromo();
        }

        public void setCurrentNotificationStatus(NotificationType nt) {
            // commit writes synchronously, so the next getPromoInfo call already sees this state.
            sp.edit().putString(EXTRA_STATE, nt.getName()).commit();
        }


        public long getPromoTimeLeft(long promoStartTime, long promoEndTime) {
            return promoEndTime - promoStartTime;
        }

        public boolean isExpired(long timeLeft) {
            return timeLeft <= 0;
        }

        public boolean isLessThanThreeDays(long timeLeft) {

            // Inclusive at exactly three days, while isWithinThreeDays is exclusive there.
            return timeLeft <= THREE_DAY_IN_MILI;
        }

        public boolean isWithinEighteenDays(long timeLeft) {
            return timeLeft > 0 && timeLeft < EIGHTEEN_DAY_IN_MILI;

        }

        public boolean isWithinOneDay(long timeLeft) {
            return timeLeft > 0 && timeLeft < DAY_IN_MILI;

        }

        public boolean isWithinThreeDays(long timeLeft) {

            return timeLeft > 0 && timeLeft < THREE_DAY_IN_MILI;
        }
    }
}
