/*
 * Logs the user out by broadcasting "com.package.ACTION_LOGOUT" and then opening a login activity
 * as a new, cleared task. The one-argument form opens LoginScreen only when the "mStealthMode"
 * preference is false; the other form always opens the class it is given.
 */
package com.obbemex.videolocker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LoginControl {
	
	public static void startLoginScreen(Context context) {
		
		Intent intent = new Intent();
		intent.setAction("com.package.ACTION_LOGOUT");
		context.sendBroadcast(intent);
		
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		boolean mIsStealthModeOn = preferences.getBoolean(
				"mStealthMode", false);
		
		// When stealth mode is on, the logout broadcast is still sent but no screen is opened.
		if(!mIsStealthModeOn)
			context.startActivity(new Intent(context, LoginScreen.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		
	}
	
	public static void startLoginScreen(Context context, Class cls) {
		
		Intent intent = new Intent();
		intent.setAction("com.package.ACTION_LOGOUT");
		context.sendBroadcast(intent);
		
		context.startActivity(new Intent(context,cls)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
	}
}
