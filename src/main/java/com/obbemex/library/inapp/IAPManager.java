/*
 * Turns the purchases found in an Inventory into a stored subscription state. checkPurchases tests
 * seven SKUs, writes a SUBSCRIBE_* code under "subscription_status_type" in the default
 * SharedPreferences, and may also write the "product_purchased" flag depending on what
 * LicenseMgr.isAppFullVersion reports. isActiveSubscription reports which single SKU ranks highest
 * and writes nothing. The Inventory must be non-null, because every check calls getPurchase on it.
 */
package com.obbemex.library.inapp;

import static com.obbemex.library.inapp.IAPConstants.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obbemex.Inventory;
import com.obbemex.library.LicenseMgr;

public class IAPManager {
	private final SharedPreferences mSp;

	public IAPManager(Context context) {
		mSp = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Checks SKUs in a fixed priority of monthly, then any yearly SKU, then any lifetime SKU. It
	 * stores the first match and returns whether any SKU matched.
	 */
	private boolean checkForActiveSubscriptionAndSetStatus(Inventory inventory) {

		boolean isMonthlySub = isSubscriptionActive(SKU_MONTHLY_SUB, inventory);
		boolean isYearlySub = isSubscriptionActive(SKU_YEARLY_SUB, inventory);
		boolean isPareto = isSubscriptionActive(SKU_YEARLY_SUB_50, inventory);
		boolean isStartUp = isSubscriptionActive(SKU_LIFETIME_SUB, inventory);
		boolean is50OFF = isSubscriptionActive(SKU_LIFETIME_PURCHASE_50,
				inventory);
		boolean is25YEAR = isSubscriptionActive(SKU_YEARLY_SUB_25, inventory);
		boolean is25OFF = isSubscriptionActive(SKU_LIFETIME_PURCHASE_25,
				inventory);

		// Monthly wins even when other purchases exist, e.g. monthly plus lifetime stores
		// SUBSCRIBE_MONTHLY.
		if (isMonthlySub) {
			setSubscriptionStatus(SUBSCRIBE_MONTHLY);
			return true;
		}

		if (isYearlySub || isPareto || is25YEAR) {
			setSubscriptionStatus(SUBSCRIBE_YEARLY);
			return true;
		}

		if (isStartUp || is50OFF || is25OFF) {
			setSubscriptionStatus(SUBSCRIBE_LIFETIME);
			return true;
		}

		return false;
	}

	/**
	 * There are four outcomes. Subscribed and not full version: premium is set to true and the
	 * method returns true. Subscribed and already full version: only the status is written and it
	 * returns false. Not subscribed but full version: premium is set to false and it returns true.
	 * Neither: it stores SUBSCRIBE_NONE and returns false. A true result therefore means the
	 * premium flag was just written.
	 */
	private boolean checkSubscriptionAndSetPremium(Context context,
			Inventory inventory) {
		boolean bool = checkForActiveSubscriptionAndSetStatus(inventory);
		if (bool) {

			if (!LicenseMgr.isAppFullVersion(context)) {
				setPremium(true);
				return bool;
			}

		} else {

			if (LicenseMgr.isAppFullVersion(context)) {
				setPremium(false);
				return true;
			}

			setSubscriptionStatus(SUBSCRIBE_NONE);
		}

		return false;

	}

	/**
	 * Unlike the status check, this ranks every yearly SKU ahead of every lifetime SKU and names
	 * the exact SKU that matched.
	 */
	private SubscriptionResult isAnySubcriptionsActive(Inventory inventory) {
		boolean isMonthlySub = isSubscriptionActive(SKU_MONTHLY_SUB, inventory);
		boolean isYearlySub = isSubscriptionActive(SKU_YEARLY_SUB, inventory);
		boolean isPareto = isSubscriptionActive(SKU_YEARLY_SUB_50, inventory);
		boolean isStartUp = isSubscriptionActive(SKU_LIFETIME_SUB, inventory);
		boolean is50OFF = isSubscriptionActive(SKU_LIFETIME_PURCHASE_50,
				inventory);
		boolean is25YEAR = isSubscriptionActive(SKU_YEARLY_SUB_25, inventory);
		boolean is25OFF = isSubscriptionActive(SKU_LIFETIME_PURCHASE_25,
				inventory);

		if (isMonthlySub) {
			return new SubscriptionResult(SKU_MONTHLY_SUB);
		}

		if (isYearlySub) {
			return new SubscriptionResult(SKU_YEARLY_SUB);
		}

		if (isPareto) {
			return new SubscriptionResult(SKU_YEARLY_SUB_50);
		}

		if (is25YEAR) {
			return new SubscriptionResult(SKU_YEARLY_SUB_25);
		}

		if (isStartUp) {
			return new SubscriptionResult(SKU_LIFETIME_SUB);
		}

		if (is50OFF) {
			return new SubscriptionResult(SKU_LIFETIME_PURCHASE_50);
		}

		if (is25OFF) {
			return new SubscriptionResult(SKU_LIFETIME_PURCHASE_25);
		}

		// A null skuName means no SKU matched, so callers must null-check it before use.
		return new SubscriptionResult(null);
	}

	/**
	 * Any purchase record found in the inventory for the SKU counts as active.
	 */
	private boolean isSubscriptionActive(String sku, Inventory inventory) {

		return inventory.getPurchase(sku) != null;
	}

	private void setPremium(boolean purchased) {

		// commit() writes synchronously, so the value is stored before the method returns.
		mSp.edit().putBoolean("product_purchased", purchased)
				.commit();

	}

	private void setSubscriptionStatus(int status) {

		mSp.edit().putInt("subscription_status_type", status)
				.commit();

	}

	public boolean checkPurchases(Context context, Inventory inventory) {
		return checkSubscriptionAndSetPremium(context, inventory);
	}

	public SubscriptionResult isActiveSubscription(Inventory inventory) {
		return isAnySubcriptionsActive(inventory);
	}

	/**
	 * Inner, non-static class, so each instance is tied to an IAPManager. skuName holds the
	 * matching SKU or null.
	 */
	public class SubscriptionResult {
		public String skuName;

		public SubscriptionResult(String skuName) {
			this.skuName = skuName;
		}

	}
}
