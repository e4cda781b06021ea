package com.obbemex.videolocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

/**
 * Base of the screens that only host one settings dialog (help, recovery e-mail): like the app's
 * other screens, it closes on the logout broadcast and returns to LoginScreen when resumed past
 * its timeout.
 */
public abstract class DialogPlaceHolder extends MyFragmentActivity {

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("onReceive", "Logout in progress");
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.package.ACTION_LOGOUT");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyApplication app = (MyApplication) getApplication();
		app.mLastPause = System.currentTimeMillis();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication app = (MyApplication) getApplication();
		if (System.currentTimeMillis() - app.mLastPause > 5 * 1000) {
			LoginControl.startLoginScreen(this);
			finish();
		}
	}
}
