/*
 * Builds samsungapps URI strings for a seller or a product page and opens them, showing a long
 * toast if the store cannot be started.
 */
package com.obbemex.library.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.obbemex.houseads.R;

public class SamsungAppStore {

	public static String getSellerDetailsUri(String sellerID){
		return "\"samsungapps://SellerDetail/" + sellerID + "\"";
	}
	
	public static String getProductUri(String productID){
		return "\"samsungapps://ProductDetail/" + productID + "\"";
	}
	
	public static void startSamsungAppStore(Context context, String uri) {
	    Intent intent = new Intent();
	    intent.setData(Uri.parse(uri));

	    // FLAG_INCLUDE_STOPPED_PACKAGES lets the intent also match apps that are in the stopped
	    // state.
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
	    try {
	        context.startActivity(intent);
	    } catch (Exception e) {
	    	Toast.makeText(context, context.getString(R.string.err_no_samsung_activity_found), Toast.LENGTH_LONG).show();
	    }
	}
}
