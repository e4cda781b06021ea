package com.obbemex.library.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Help starting Google Play Store from activity
 */
public class PlayAppStore {

	public static final String PRODUCT_LINK = "market://details?id=";
	/**
	 * The publisher name is quoted so names with spaces search as one term.
	 */
	public static final String SEARCH_LINK = "market://search?q=pub:\"";
	public static final String SEARCH_LINK_END = "\"";

	/**
	 * Start google play store with links built using provided productId
	 * @param context
	 * @param productId
	 */
	public static void startProductPage(Context context, String productId){
		startIntent(context, PRODUCT_LINK+productId);
	}

	/**
	 * Start company page
	 * @param context
	 * @param company
	 */
	public static void startCompanyPage(Context context, String company){
		startIntent(context, SEARCH_LINK+company+SEARCH_LINK_END);
	}

	/**
	 * Start intent
	 * @param context
	 * @param uriStr
	 */
	public static void startIntent(Context context, String uriStr){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(uriStr));
		// NEW_TASK lets a non-Activity context start the store.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
