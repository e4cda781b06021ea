package com.obbemex.videolocker;

import android.os.Bundle;

import fragments.EmailDialog;

/**
 * Hosts the change-recovery-e-mail dialog for the settings screen and saves the new address.
 */
public class PlaceHolderRecovery extends DialogPlaceHolder implements EmailDialog.OnSetResult {

	private static final String tag = "CHANGE_EMAIL";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the dialog is restored by the fragment manager.
		if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
			new EmailDialog(EmailDialog.MODE.CHANGE_EMAIL).show(getSupportFragmentManager(), tag);
		}
	}

	@Override
	public void onBack() {
		finish();
	}

	@Override
	public void onDismiss() {
		finish();
	}

	@Override
	public void onNext(String recoveryEmail, String defaultEmail, String securityKey) {
		LoginV2.getInstance(this).changeRecoveryEmail(recoveryEmail);
		finish();
	}
}
