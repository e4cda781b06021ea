/*
 * Holds the id and name strings used for the alert notification channel.
 */
package com.obbemex.videolocker;

public class NotificationChannels {
    public static String CHANNEL_ID_ALERT = "alert01";
    public static String CHANNEL_NAME_ALERT = "alert";
}
