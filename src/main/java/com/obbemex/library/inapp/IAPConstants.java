/*
 * Shared product SKU strings, subscription status codes and two epoch-millisecond bounds for the
 * in-app purchase code; IAPManager checks these SKUs against an Inventory and stores the
 * SUBSCRIBE_* codes in preferences.
 */
package com.obbemex.library.inapp;

public class IAPConstants {

	public static final String SKU_MONTHLY_SUB = "monthlysub";
	public static final String SKU_YEARLY_SUB = "yearlysub";
	public static final String SKU_LIFETIME_PURCHASE_50 = "lifetimepurchase50";
	public static final String SKU_YEARLY_SUB_50 = "yearlysub50";
	public static final String SKU_YEARLY_SUB_25 = "yearlysub25";
	public static final String SKU_LIFETIME_PURCHASE_25 = "lifetimepurchase25";

	/**
	 * Dividing a price in micro-units by this gives the whole amount, e.g. 1990000 / MICRO_UNITS =
	 * 1.99.
	 */
	public static final double MICRO_UNITS = 1000000;

	/**
	 * These five codes equal the values of the SubscriptionStatus constants with the same suffix.
	 */
	public static final int SUBSCRIBE_MONTHLY = 1;
	public static final int SUBSCRIBE_YEARLY = 2;
	public static final int SUBSCRIBE_PREMIUM = 3;
	public static final int SUBSCRIBE_NONE = 4;
	public static final int SUBSCRIBE_LIFETIME = 5;
	public static final long PREMIUM_START_DATE = 1461859200000L;
	public static final long PREMIUM_END_DATE = 1493395200000L;
	public static final String SKU_LIFETIME_SUB = "lifetimepurchase";

}
