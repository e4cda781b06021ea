/*
 * Callback pair for the upgrade dialog: positive-button press and cancellation.
 */
package com.obbemex.library.store;

public interface OnStoreDialogClickListener {

	public void OnPositiveButtonClick();

	public void OnCancel();

}
