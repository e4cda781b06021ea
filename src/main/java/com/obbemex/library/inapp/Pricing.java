/*
 * Four price tiers, each with a fixed number from 1 to 4.
 */
package com.obbemex.library.inapp;

public enum Pricing {
	TIER1(1), TIER2(2), TIER1_50(3), TIER2_50(4);

	private int tier;

	Pricing(int tier) {
		this.tier = tier;
	}

	public int getTier() {
		return tier;
	}

}
