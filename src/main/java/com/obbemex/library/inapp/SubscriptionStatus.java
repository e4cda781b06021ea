/*
 * Enum form of the SUBSCRIBE_* codes in IAPConstants. getStatusByValue turns a stored int back
 * into a constant.
 */
package com.obbemex.library.inapp;

public enum SubscriptionStatus {

	MONTHLY(1), YEARLY(2), PREMIUM(3), NONE(4), LIFETIME(5);

	int status = 0;

	SubscriptionStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public static SubscriptionStatus getStatusByValue(int value) {

		SubscriptionStatus[] types = values();

		for (int i = 0; i < types.length; i++) {

			if (types[i].getStatus() == value) {

				return types[i];
			}
		}

		// Unknown codes such as 0 or 6 give null, not an exception.
		return null;
	}
}
