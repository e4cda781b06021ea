/*
 * Starts an ads screen with the extras it reads, namely the banner flag, the app title and,
 * optionally, a remove-ads flag. Each method builds an Intent and puts these extras on it using
 * AdsActivity's keys. The Class<T> overloads send the Intent to any given activity instead of
 * AdsActivity. The Activity overloads can also finish the caller right after the start.
 */
package com.obbemex.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obbemex.houseads.AdsActivity;

public class AdsUtil {

	public static void startAdsActivity(Context context, boolean isBanner, String appTitle){
		Intent intent = new Intent(context, AdsActivity.class);
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK, or Android throws.
		if(!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra(AdsActivity.IS_BANNER, isBanner);
		intent.putExtra(AdsActivity.APP_TITLE, appTitle);
		context.startActivity(intent);
	}
	
	public static void startAdsActivityWithRemoveButton(Activity context, boolean isBanner, boolean withRemoveButton, String appTitle, boolean finish){
		Intent intent = new Intent(context, AdsActivity.class);
		intent.putExtra(AdsActivity.IS_BANNER, isBanner);
		intent.putExtra(AdsActivity.APP_TITLE, appTitle);
		
		// The remove-ads extra is only put on the Intent when true, so the receiver sees it
		// missing rather than false.
		if(withRemoveButton) {
			intent.putExtra(AdsActivity.APP_REMOVE_ADS, withRemoveButton);
		}
		
		context.startActivity(intent);
		
		// Runs after startActivity, so the ads screen has already been requested before the caller
		// closes.
		if(finish) {
			context.finish();
		}
	}
	
	public static void startAdsActivity(Activity context, boolean isBanner, String appTitle, boolean finish){
		Intent intent = new Intent(context, AdsActivity.class);
		intent.putExtra(AdsActivity.IS_BANNER, isBanner);
		intent.putExtra(AdsActivity.APP_TITLE, appTitle);
		
		context.startActivity(intent);
		
		if(finish) {
			context.finish();
		}
	}
	
	public static <T> void startAdsActivityWithRemoveButton(Activity context, boolean isBanner, boolean withRemoveButton, String appTitle, boolean finish, Class<T> clazz){
		Intent intent = new Intent(context, clazz);
		intent.putExtra(AdsActivity.IS_BANNER, isBanner);
		intent.putExtra(AdsActivity.APP_TITLE, appTitle);
		
		if(withRemoveButton) {
			intent.putExtra(AdsActivity.APP_REMOVE_ADS, withRemoveButton);
		}
		
		context.startActivity(intent);
		
		if(finish) {
			context.finish();
		}
	}
	
	public static <T> void startAdsActivity(Context context, boolean isBanner, String appTitle, Class<T> clazz){
		Intent intent = new Intent(context, clazz);
		if(!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra(AdsActivity.IS_BANNER, isBanner);
		intent.putExtra(AdsActivity.APP_TITLE, appTitle);

		context.startActivity(intent);
	}
	
	public static <T> void startAdsActivity(Activity context, boolean isBanner, String appTitle, boolean finish, Class<T> clazz){
		Intent intent = new Intent(context, clazz);
		intent.putExtra(AdsActivity.IS_BANNER, isBanner);
		intent.putExtra(AdsActivity.APP_TITLE, appTitle);

		context.startActivity(intent);
		
		if(finish) {
			context.finish();
		}
	}
}
