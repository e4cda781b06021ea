/*
 * When a broadcast carries a LOCKER_PASS extra that LoginV2.isMatchEx accepts, records the current
 * time in MyApplication.mLastPause and starts VideoLocker as the root of a fresh task.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.obbemex.videolocker.LoginV2;
import com.obbemex.videolocker.MyApplication;
import com.obbemex.videolocker.VideoLocker;

public class LauncherBroadcast extends BroadcastReceiver {
	

	private SharedPreferences sp;

	@Override
	public void onReceive(Context context, Intent intent) {
			
		Bundle b = intent.getExtras();

		// An intent without extras is dropped before the preferences are even read.
		if (b == null)
			return;

		sp = PreferenceManager.getDefaultSharedPreferences(context);

		String pass = intent.getStringExtra("LOCKER_PASS");

		// A missing extra gives null, so nothing is launched.
		if (pass != null && LoginV2.getInstance(context).isMatchEx(pass))
		{
			((MyApplication) context.getApplicationContext()).mLastPause = System.currentTimeMillis();

			Intent newintent = new Intent(context, VideoLocker.class);
			// NEW_TASK is needed to start an activity from a receiver's context, and CLEAR_TASK
			// together with it clears the existing task so VideoLocker starts at its root.
			newintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(newintent);
		}
	}

}
