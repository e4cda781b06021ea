/*
 * Recognises an Intent carrying the link action and pulls a password string extra from it,
 * returning false or null when the Intent is null.
 */
package util;

import android.content.Intent;
import android.text.TextUtils;

public class AppLinkedUtils {

	public static final String ACTION_PASSWORD_LINK = "com.obbemex.action.linked";
	public static final String EXTRA_PASSWORD = "com.obbemex.password";
	
	public boolean checkIntent(Intent startIntent) {
		
		if (startIntent != null) {
			final String action = startIntent.getAction();
			// An empty or null action is rejected before the comparison, so equals is never called
			// on null.
			return !TextUtils.isEmpty(action) && action.equals(ACTION_PASSWORD_LINK);
		}
		return false;
	}
	
	public String getPassword(Intent startIntent) {
		return startIntent != null ? startIntent.getStringExtra(EXTRA_PASSWORD) : null;
	}
}
