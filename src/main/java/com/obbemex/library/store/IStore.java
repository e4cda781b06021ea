package com.obbemex.library.store;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Base for per-store upgrade and navigation actions; StoreBuild.buildStore picks the subclass from
 * the configured store.
 */
public abstract class IStore {

	protected Context mContext;

	protected StoreBuild mStoreBuild;

	/**
	 * Stores supported by this api: PLAY, AMAZON, SAMSUNG
	 */
	public enum STORE {
		PLAY, AMAZON, SAMSUNG;
	}

	public IStore(Context context, StoreBuild build) {
		this.mContext = context;
		this.mStoreBuild = build;
	}

	public abstract AlertDialog buyProduct(Context context);

	public abstract AlertDialog buyProduct(Context context, OnStoreDialogClickListener listener);

	/**
	 * 
	 * @param isPro
	 *            True if you want to launch pro product, false otherwise.
	 */
	public abstract void goToProduct(boolean isPro);

	/**
	 * Use this method to go to the home page of the products that belong to the company
	 */
	public abstract void goToProductHomePage();

	public StoreBuild getStoreBuild() {
		return mStoreBuild;
	}

	/**
	 * Lets callers swap a stale Context, since goToProduct and goToProductHomePage launch from
	 * mContext rather than a passed one.
	 */
	public void replaceContext(Context context) {
		this.mContext = context;
	}
}
