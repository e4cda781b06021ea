/*
 * Opens the subscription status screen by starting MySubscriptionStatusActivity from whatever
 * context the caller passes.
 */
package utils;

import activities.MySubscriptionStatusActivity;

import android.content.Context;
import android.content.Intent;

public class NavigationUtils {
    public static void startSubscription(Context context) {
        Intent intent = new Intent(context, MySubscriptionStatusActivity.class);
        context.startActivity(intent);
    }
}
