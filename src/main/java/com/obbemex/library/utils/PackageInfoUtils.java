/*
 * Reads this app's own PackageInfo once, at construction, and reports its version code and name
 * from that snapshot.
 */
package com.obbemex.library.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageInfoUtils {
	private PackageInfo pInfo;

	public PackageInfoUtils(Context context) throws PackageManager.NameNotFoundException{
		pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	}
	
	public int versionCode(){
		return pInfo.versionCode;
	}
	
	public String versionName(){
		return pInfo.versionName;
	}
}
