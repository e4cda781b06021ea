package com.obbemex.videolocker;

import android.os.Bundle;

import fragments.HelpDialog;

/**
 * Hosts the help dialog for the settings screen; the dialog finishes this screen when it closes.
 */
public class PlaceHolderHelp extends DialogPlaceHolder {

	private static final String tag = "HELP";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the dialog is restored by the fragment manager.
		if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
			new HelpDialog(true).show(getSupportFragmentManager(), tag);
		}
	}
}
