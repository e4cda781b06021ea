/*
 * Samsung store implementation of IStore, mirroring the Play one. Its dialogs come from
 * UpgradeHelper with StoreBuild settings, and SamsungAppStore builds and launches its page links
 * using the context held by IStore.
 */
package com.obbemex.library.store;

import android.app.AlertDialog;
import android.content.Context;

import com.obbemex.library.utils.SamsungAppStore;
import com.obbemex.library.utils.UpgradeHelper;

public class StoreSamsung extends IStore {

	public StoreSamsung(Context context, StoreBuild build) {
		super(context, build);
	}

	public AlertDialog buyProduct(Context context) {
		return UpgradeHelper.showBuyDialog(context, this, mStoreBuild.getUpgradeTitle(), mStoreBuild.getUpgradeMessage(), mStoreBuild.getUpgradePositiveButton(), mStoreBuild.getIconRes(),
				mStoreBuild.getStoreListener());
	}

	public void goToProduct(boolean isPro) {
		// Picks the pro package name when isPro is true and the regular one otherwise, and the
		// chosen name must be set or its getter throws.
		SamsungAppStore.startSamsungAppStore(mContext, SamsungAppStore.getProductUri(isPro ? mStoreBuild.getPackageNamePro() : mStoreBuild.getPackageName()));
	}

	public void goToProductHomePage() {
		// Uses the Samsung seller id, not the Play one, so only setSamsungSellerId matters for
		// this store.
		SamsungAppStore.startSamsungAppStore(mContext, SamsungAppStore.getSellerDetailsUri(mStoreBuild.getSamsungSellerId()));
	}

	public AlertDialog buyProduct(Context context, OnStoreDialogClickListener mOnStoreDialogClickListener) {
		// The listener argument takes the place of the one stored in StoreBuild, which this path
		// does not read.
		return UpgradeHelper.showBuyDialog(context, this, mStoreBuild.getUpgradeTitle(), mStoreBuild.getUpgradeMessage(), mStoreBuild.getUpgradePositiveButton(), mStoreBuild.getIconRes(),
				mOnStoreDialogClickListener);
	}
}
