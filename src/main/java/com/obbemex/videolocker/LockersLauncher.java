/*
 * Shows a list dialog of lockers when it starts and routes the user's pick. Item 0 starts
 * VideoLocker as a new, cleared task. Item 1 broadcasts the password it received to the package
 * that owns the provider authority from LockerStealthChecker. The activity finishes when the
 * dialog is dismissed, when a locker is chosen, or when it receives BROADCAST_ACTION, and on each
 * of these paths it sends BROADCAST_ACTION_SEND.
 */
package com.obbemex.videolocker;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.fragment.app.FragmentActivity;

public class LockersLauncher extends FragmentActivity {
	
	
	private AlertDialog dialog;
	private String password="";
	
	private static final int VIDEO_LOCKER = 0;
	private static final int IMAGE_LOCKER = 1;
	
	public static final String BROADCAST_ACTION = "com.obbemex.videoLocker.LockersLauncher";
	public static final String BROADCAST_ACTION_SEND = "com.obbemex.photoLocker.LockersLauncher";
	
	/**
	 * Lets another component close this launcher by broadcasting BROADCAST_ACTION; the receiver
	 * answers with BROADCAST_ACTION_SEND before finishing.
	 */
	private BroadcastReceiver mEndLauncherReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			sendBroadcast();
			finish();
		}
	};
	
	private String getPasswordFromIntent(){
		if (getIntent().getExtras()!=null)
       	 return getIntent().getStringExtra("LOCKER_PASS");
		return "";
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showDialog();
		// Reading the password after the dialog is shown still works, because the password is only
		// used once an item is clicked.
		password = getPasswordFromIntent();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_ACTION);
		registerReceiver(mEndLauncherReceiver, filter);
	}
	
	protected void onDestroy() {
		// Pairs with the registration in onCreate. Dismissing a dialog that is still showing also
		// fires the dismiss listener, which sends the broadcast again.
		unregisterReceiver(mEndLauncherReceiver);
		if( dialog!=null && dialog.isShowing()) dialog.dismiss();
		super.onDestroy();
	}
	
	public void showDialog() {

		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.locker_names,
						android.R.layout.simple_dropdown_item_1line);

		// The list items come from R.array.locker_names, and their positions must match
		// VIDEO_LOCKER (0) and IMAGE_LOCKER (1).
		dialog = new AlertDialog.Builder(this)
				.setAdapter(adapter, mOnClickListener).setTitle(R.string.choose_app)
				.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				sendBroadcast();
				finish();
			}
		});
		dialog.show();

	}

	private DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			((MyApplication) getApplication()).mLastPause = System.currentTimeMillis();
			switch (which) {
			case VIDEO_LOCKER:
				startVideoLocker();
				break;
			case IMAGE_LOCKER:
				startImageLocker();
				break;
			}
			// Sent after every pick; the dismiss listener sends it once more when the dialog
			// closes.
			sendBroadcast();
		}
	};

	private void startVideoLocker() {
		Intent vIntent = new Intent(LockersLauncher.this, VideoLocker.class);
		vIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(vIntent);
		finish();
	}

	private void startImageLocker() {
		
			Intent intent = new Intent();
			intent.setAction("com.obbemex.photoLocker10.broadcast.main");
			String lockerPackage = getImageLockerPackage();
			// When no installed package resolves the authority, nothing is broadcast and the
			// activity simply finishes.
			if (lockerPackage != null) {
				intent.setPackage(lockerPackage);
				intent.putExtra("LOCKER_PASS", password);
				sendBroadcast(intent);
			}
			finish();
	}

	private String getImageLockerPackage() {
		ProviderInfo info = getPackageManager().resolveContentProvider(
				LockerStealthChecker.CONTENT_URI.getAuthority(), 0);
		return info != null ? info.packageName : null;
	}

	private void sendBroadcast() {
		
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ACTION_SEND);
		sendBroadcast(intent);
		
	}
	
	public void onBackPressed() {
		super.onBackPressed();
		finish();		
	}
}
