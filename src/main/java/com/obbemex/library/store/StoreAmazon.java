package com.obbemex.library.store;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obbemex.library.utils.UpgradeHelper;

/**
 * Amazon implementation of IStore: dialogs through UpgradeHelper, pages through the Amazon
 * Appstore link (StoreManager.AmazonStore's pattern).
 */
public class StoreAmazon extends IStore {

	public StoreAmazon(Context context, StoreBuild build) {
		super(context, build);
	}

	public AlertDialog buyProduct(Context context) {
		return UpgradeHelper.showBuyDialog(context, this, mStoreBuild.getUpgradeTitle(), mStoreBuild.getUpgradeMessage(), mStoreBuild.getUpgradePositiveButton(), mStoreBuild.getIconRes(), mStoreBuild.getStoreListener());
	}

	public void goToProduct(boolean isPro) {
		startAmazonStore(StoreManager.AmazonStore.AMAZON_ANDROID_ROOT + (isPro ? mStoreBuild.getPackageNamePro() : mStoreBuild.getPackageName()));
	}

	public void goToProductHomePage() {
		// showAll lists every app of the publisher of the given package.
		startAmazonStore(StoreManager.AmazonStore.AMAZON_ANDROID_ROOT + mStoreBuild.getPackageName() + StoreManager.AmazonStore.SHOW_ALL);
	}

	public AlertDialog buyProduct(Context context, OnStoreDialogClickListener mOnStoreDialogClickListener) {
		return UpgradeHelper.showBuyDialog(context, this, mStoreBuild.getUpgradeTitle(), mStoreBuild.getUpgradeMessage(), mStoreBuild.getUpgradePositiveButton(), mStoreBuild.getIconRes(),
				mOnStoreDialogClickListener);
	}

	private void startAmazonStore(String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
