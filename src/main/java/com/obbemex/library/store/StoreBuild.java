/*
 * Holds the settings for one set of store links (package names, seller ids, upgrade dialog text
 * and icon), filled in through the nested Builder. buildStore turns these settings into a store
 * object for PLAY, AMAZON or SAMSUNG and keeps that object in a static field, which
 * getSingleInstance hands out afterwards, so buildStore must run first. The built store keeps a
 * reference to this same StoreBuild, so setters called later change what it reads. When a required
 * string was never set, its getter throws NullPointerException instead of returning null.
 */
package com.obbemex.library.store;

import android.content.Context;

public class StoreBuild  {

	private int iconRes;
	private String packageName;
	private String packageNamePro;
	private String samsungSellerId;
	private String playSellerId;
	private String upgradeTitle, upgradeMessage, upgradePositiveButton;
	private OnStoreDialogClickListener mOnStoreDialogClickListener;
	private IStore.STORE mStore;
	/**
	 * Shared across all StoreBuild objects, and each buildStore call overwrites it, so the most
	 * recent build wins.
	 */
	private static IStore iStore;
	private boolean isPro;

	public static class Builder {

		/**
		 * Defaults to the Play store when setStore is never called.
		 */
		private IStore.STORE mStore = IStore.STORE.PLAY;
		private String packageName = null;
		private String packageNamePro = null;
		private String samsungSellerId = null;
		private String playSellerId = null;
		private String upgradeTitle = null;
		private String upgradeMessage = null;
		private String upgradePositiveButton = null;
		/**
		 * -1 marks the icon as unset, and getIconRes rejects any negative value.
		 */
		private int iconRes = -1;
		private boolean isPro = false;
		private OnStoreDialogClickListener mOnStoreDialogClickListener = null;

		public StoreBuild build() {
			return new StoreBuild(this);
		}

		public Builder setIconRes(int value) {
			this.iconRes = value;
			return this;
		}

		public Builder setIsPro(boolean value) {
			this.isPro = value;
			return this;
		}

		public Builder setOnUpgradeListener(OnStoreDialogClickListener listener) {
			mOnStoreDialogClickListener = listener;
			return this;
		}

		public Builder setPackageName(String value) {
			this.packageName = value;
			return this;
		}

		public Builder setPackageNamePro(String value) {
			this.packageNamePro = value;
			return this;
		}

		public Builder setPlaySellerId(String value) {
			this.playSellerId = value;
			return this;
		}

		public Builder setSamsungSellerId(String value) {
			this.samsungSellerId = value;
			return this;
		}

		public Builder setStore(IStore.STORE value) {
			this.mStore = value;
			return this;
		}

		public Builder setUpgradeMessage(String value) {
			this.upgradeMessage = value;
			return this;
		}

		public Builder setUpgradePositiveButton(String value) {
			this.upgradePositiveButton = value;
			return this;
		}

		public Builder setUpgradeTitle(String value) {
			this.upgradeTitle = value;
			return this;
		}

	}

	/**
	 * Copies every builder field, so changing the builder afterwards does not affect this object.
	 */
	public StoreBuild(Builder builder) {
		this.packageName = builder.packageName;
		this.packageNamePro = builder.packageNamePro;
		this.samsungSellerId = builder.samsungSellerId;
		this.playSellerId = builder.playSellerId;
		this.upgradeTitle = builder.upgradeTitle;
		this.upgradeMessage = builder.upgradeMessage;
		this.upgradePositiveButton = builder.upgradePositiveButton;
		this.iconRes = builder.iconRes;
		this.isPro = builder.isPro;
		this.mStore = builder.mStore;
		this.mOnStoreDialogClickListener = builder.mOnStoreDialogClickListener;
	}

	/**
	 * Shared guard for the string getters: a null value becomes a NullPointerException naming the
	 * setting, e.g. "package name cannot be null".
	 */
	private void checkIfNull(String variableName, String value) {
		if (value == null) {
			throw new java.lang.NullPointerException(variableName + " cannot be null");
		}
	}

	/**
	 * Returns the store created by the last buildStore call on any StoreBuild, and throws if none
	 * has been built yet.
	 */
	public static IStore getSingleInstance() {
		if (iStore == null) {
			throw new java.lang.NullPointerException("Required Build to be called");
		}
		return iStore;
	}

	public IStore buildStore(Context context) {
		// A null store selection makes this switch throw NullPointerException, and the three cases
		// cover every STORE value, so the default branch is not reached by them.
		switch (mStore) {
		case PLAY:
			iStore = new StorePlay(context, this);
			break;
		case AMAZON:
			iStore = new StoreAmazon(context, this);
			break;
		case SAMSUNG:
			iStore = new StoreSamsung(context, this);
			break;
		default:
			return null;
		}
		return iStore;
	}

	public String getPackageName() {
		checkIfNull("package name", packageName);
		return packageName;
	}

	public String getPackageNamePro() {
		checkIfNull("package name pro", packageNamePro);
		return packageNamePro;
	}

	public String getSamsungSellerId() {
		checkIfNull("samsung seller id", samsungSellerId);
		return samsungSellerId;
	}

	public String getPlaySellerId() {
		checkIfNull("Play Seller id", playSellerId);
		return playSellerId;
	}

	public String getUpgradeTitle() {
		checkIfNull("Upgrade Title", upgradeTitle);
		return upgradeTitle;
	}

	public String getUpgradeMessage() {
		checkIfNull("Upgrade Message", upgradeMessage);
		return upgradeMessage;
	}

	public String getUpgradePositiveButton() {
		checkIfNull("Upgrade Positive Button", upgradePositiveButton);
		return upgradePositiveButton;
	}

	public OnStoreDialogClickListener getStoreListener() {
		checkIfNull("Upgrade Title", upgradeTitle);
		return mOnStoreDialogClickListener;
	}

	/**
	 * Example: with the builder default of -1 this throws, while a resource id of 0 or more is
	 * returned.
	 */
	public int getIconRes() {
		if (iconRes < 0) {
			throw new java.lang.NullPointerException("Icon res must be set");
		}
		return iconRes;
	}

	public boolean isPro() {
		return isPro;
	}

	/**
	 * These setters change this object in place, so a store already built from it sees the new
	 * values on its next getter call.
	 */
	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPackageNamePro(String packageNamePro) {
		this.packageNamePro = packageNamePro;
	}

	public void setPlaySellerId(String playSellerId) {
		this.playSellerId = playSellerId;
	}

	public void setSamsungSellerId(String samsungSellerId) {
		this.samsungSellerId = samsungSellerId;
	}

	public void setUpgradeListener(OnStoreDialogClickListener listener) {
		mOnStoreDialogClickListener = listener;
	}

}
