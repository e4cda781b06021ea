/*
 * Looks up resources of this app by name and builds drawable URI strings.
 */
package com.obbemex.library.utils;

import android.content.Context;

public class ResourcesHelper {
	public static int getDrawableByName(Context context, String name){
		name = name.toLowerCase();

		// Keeps only the text after the last dot, so "Icons.Star" becomes "drawable/star". A name
		// with no dot is kept whole, because -1 + 1 is 0.
		name = "drawable/" + name.substring(name.lastIndexOf(".")+1, name.length());
		
		// getIdentifier returns 0 when no such drawable exists.
		return context.getResources().getIdentifier(name, null, context.getPackageName());
	}

	public static String getDrawableByResource(Context context, String resourceName){
		return "drawable://" + resourceName.toLowerCase();
	}

	public static String getStringResourceByName(Context context, String resourceName){
		String packageName = context.getPackageName();
		int resId = context.getResources().getIdentifier(resourceName, "string", packageName);
		// When the name is unknown, resId is 0 and getString throws Resources.NotFoundException.
		return context.getString(resId);
	}
}
