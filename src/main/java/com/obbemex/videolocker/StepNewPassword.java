/*
 * First setup step: shows PasswordDialog in SET_PASS mode with id 1, and once a password is set
 * opens StepEmail for a result with the password in the SECRET_KEY extra. The verify, dismiss,
 * email and fingerprint callbacks do nothing here.
 */
package com.obbemex.videolocker;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import fragments.PasswordDialog;

public class StepNewPassword extends BaseFragmentActivity implements PasswordDialog.OnSetPassword {
	private static final int REQUEST_CODE = 939;
	private PasswordDialog passwordDialog;
	
	private void startIntent(String secretKey) {
		Intent intent = new Intent(this, StepEmail.class);
		intent.putExtra("SECRET_KEY", secretKey);
		this.startActivityForResult(intent, REQUEST_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from the StepEmail request resets the password dialog; other results leave it
		// as it is.
		if (requestCode == REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				passwordDialog.reset();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		if( getSupportActionBar() != null ){
			getSupportActionBar().hide();
		}
		
		Fragment fragment = findFragmentById(R.id.contents);
		// After recreation the existing fragment is reused, so passwordDialog refers to the one on
		// screen.
		if (fragment == null) {
			passwordDialog = PasswordDialog.newInstance(PasswordDialog.MODE.SET_PASS, 1L);
			addFragment(R.id.contents, passwordDialog);
		}
		else 
			passwordDialog = (PasswordDialog) fragment;
	}

	
	@Override
	public void onVerify(long id, PasswordDialog dialog, String thePassword) {
	}

	@Override
	public void onVerify(long id, PasswordDialog dialog, String master,
			Runnable event) {
		
	}

	@Override
	public void onDismiss(long id) {
	}

	@Override
	public void setPassword(long id, String password) {
		startIntent(password);
	}

	@Override
	public void onChangeEmailRecently(long id) {
		
	}

	@Override
	public void onFingerPrintAuthenticated() {
		
	}

}
