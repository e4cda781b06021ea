/*
 * Builds a purchase dialog with one button, which sends the user to the store product page.
 */
package com.obbemex.library.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obbemex.library.store.IStore;
import com.obbemex.library.store.OnStoreDialogClickListener;

public class UpgradeHelper {

	/**
	 * Returns the dialog without showing it, so the caller must call show().
	 */
	public static AlertDialog showBuyDialog(
			 Context context,
			 final IStore store,
			 String title,
			 String message,
			 String positiveButton,
			 int icon,
			 final OnStoreDialogClickListener mOnStoreListener)
	{
		AlertDialog.Builder builder =  new AlertDialog.Builder(context);

		builder.setIcon(icon);
		builder.setTitle(title);
		builder.setMessage(message);

		builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Goes to the store first, then tells the listener.
				store.goToProduct(true);
				if(mOnStoreListener != null){
					mOnStoreListener.OnPositiveButtonClick();
				}
			}
		});

		// Cancel fires on back or outside touch, not on the positive button. It only reaches the
		// listener when one was given.
		if(mOnStoreListener != null){
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					mOnStoreListener.OnCancel();
				}
			});
		}

		return builder.create();
	}
}
