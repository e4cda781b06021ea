package com.obbemex.videolocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import fragments.HelpDialog;

/**
 * Hosts the help dialog for the settings screen; the dialog finishes this screen when it closes.
 */
public class PlaceHolderHelp extends MyFragmentActivity {

	private static final String tag = "HELP";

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
		// After recreation the dialog is restored by the fragment manager.
		if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
			new HelpDialog(true).show(getSupportFragmentManager(), tag);
		}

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
