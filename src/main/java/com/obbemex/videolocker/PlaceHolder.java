package com.obbemex.videolocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.fragment.app.Fragment;

import fragments.PasswordDialog;

import library.ToastUtils;

public class PlaceHolder extends MyFragmentActivity implements PasswordDialog.OnSetPassword {

	private static final String tag = "CHANGE_PASSWORD";
	private PasswordDialog cpd;
	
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
		Fragment fr = getSupportFragmentManager().findFragmentByTag(tag);
		if (fr != null) {
			cpd = (PasswordDialog) fr;
		} else {
			cpd = PasswordDialog.newInstance(PasswordDialog.MODE.CHANGE_PASS, 1L);
		}

		cpd.show(getSupportFragmentManager(), tag);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.package.ACTION_LOGOUT");
		// From Android 14 a receiver registered without the export flag throws.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onDismiss(long type) {
		finish();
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

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void setPassword(long type, String oldPass) {
		BaseLogin bl = LoginV2.getInstance(this);
		if (!bl.changePassword(oldPass)) {
			ToastUtils.show(this, R.string.err_password_change_fail);
		} else {
			try {
				String s = bl.getRecoveryEmail();
				if (s != null
						&& !s.equalsIgnoreCase("default@mail.example")) {
					new PinSendingTask(this, new Handler()).execute(bl.getRecoveryEmail(), bl.getPassword());
				}
			} catch (ResultErrorException e) {
				e.printStackTrace();
			}
		}
		finish();
	}

	@Override
	public void onVerify(long type, PasswordDialog d, String password) {
		// do nothing
	}

	@Override
	public void onVerify(long mType, PasswordDialog d, String password,
			Runnable afterLogin) {

	}

	@Override
	public void onFingerPrintAuthenticated() {
		// do nothing
	}

	@Override
	public void onChangeEmailRecently(long dialogId) {
		// do nothing
	}
}
