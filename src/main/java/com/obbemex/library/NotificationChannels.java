/*
 * Holds the ID and the display name of the alert notification channel.
 */
package com.obbemex.library;

public class NotificationChannels {
    public static String CHANNEL_ID_ALERT = "alert01";
    public static String CHANNEL_NAME_ALERT = "alert";

}
