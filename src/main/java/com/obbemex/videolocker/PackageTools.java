/*
 * Reads and changes whether one of the app's own components is enabled, through PackageManager,
 * with shortcuts that apply this to the LoginScreen activity.
 */
package com.obbemex.videolocker;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class PackageTools {
	
	/**
	 * Returns true only for the explicit disabled state, so a component still in its default
	 * manifest state counts as not disabled.
	 */
	public static boolean isComponentDisabled(Context context, Class name) {
		final ComponentName componentName = new ComponentName(context, name);
		final PackageManager packageManager = context.getPackageManager();
        final int newState = packageManager.getComponentEnabledSetting(componentName);
		return newState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
	}
	
	public static boolean isLoginScreenDisabled(Context c) {
		return isComponentDisabled(c, LoginScreen.class);
	}

	public static void setLoginScreenEnabled(Context c, boolean b) {
		setPackageEnabled(c, LoginScreen.class, b);
	}
	
	public static void setPackageEnabled(Context c, Class name, boolean b) {
		// true sets the explicit enabled state and false the disabled state; DONT_KILL_APP keeps
		// the running process alive after the change.
		final int newState = b ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
		final ComponentName componentName = new ComponentName(c, name);
		final PackageManager packageManager = c.getPackageManager();
		packageManager.setComponentEnabledSetting(componentName, newState, PackageManager.DONT_KILL_APP);
	}
}
