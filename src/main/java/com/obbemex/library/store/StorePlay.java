/*
 * Play store implementation of IStore. It delegates upgrade dialogs to UpgradeHelper using text,
 * icon and listener from the shared StoreBuild, and sends navigation through PlayAppStore with the
 * context held by IStore.
 */
package com.obbemex.library.store;

import android.app.AlertDialog;
import android.content.Context;

import com.obbemex.library.utils.PlayAppStore;
import com.obbemex.library.utils.UpgradeHelper;

public class StorePlay extends IStore {

	public StorePlay(Context context, StoreBuild build) {
		super(context, build);
	}

	public AlertDialog buyProduct(Context context) {
		// Each StoreBuild getter throws if its value is unset, so title, message, button text and
		// a non-negative icon must all be set before this dialog can show.
		return UpgradeHelper.showBuyDialog(context, this, mStoreBuild.getUpgradeTitle(), mStoreBuild.getUpgradeMessage(), mStoreBuild.getUpgradePositiveButton(), mStoreBuild.getIconRes(), mStoreBuild.getStoreListener());
	}

	public void goToProduct(boolean isPro) {
		// Uses the stored mContext, not a caller's context, so replaceContext decides where the
		// page opens from.
		PlayAppStore.startProductPage(mContext, isPro ? mStoreBuild.getPackageNamePro() : mStoreBuild.getPackageName());
	}

	public void goToProductHomePage() {
		PlayAppStore.startCompanyPage(mContext, mStoreBuild.getPlaySellerId());
	}

	public AlertDialog buyProduct(Context context, OnStoreDialogClickListener mOnStoreDialogClickListener) {
		return UpgradeHelper.showBuyDialog(context, this, mStoreBuild.getUpgradeTitle(), mStoreBuild.getUpgradeMessage(), mStoreBuild.getUpgradePositiveButton(), mStoreBuild.getIconRes(),
				mOnStoreDialogClickListener);
	}
}
