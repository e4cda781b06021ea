/*
 * Records in its own preferences file which app version last had its change log shown.
 * shouldShowChangedLog compares that record with the installed versionCode. setToCurrentVersion
 * stores the installed code, so the check turns false until the version rises.
 */
package com.obbemex.library.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.obbemex.settings.BaseSetting;

public class ChangeLogUtils extends BaseSetting {
	public static final String SHARED_PREFERENCE_NAME = "preferences.change_log";
	public static final String EXTRA_VERSION = "extras.version";
	
	public static final int INVALID_VERSION = -1;
	
	private PackageInfoUtils mPackageInfoUtils;
	
	public ChangeLogUtils(Context context) throws PackageManager.NameNotFoundException {
		super(context, SHARED_PREFERENCE_NAME);
		mPackageInfoUtils = new PackageInfoUtils(context);
	}
	
	public int getVersion(){
		return get(EXTRA_VERSION, INVALID_VERSION);
	}
	
	public void setToCurrentVersion(){
		setVersion(mPackageInfoUtils.versionCode());
	}
	
	/**
	 * Goes through BaseSetting's set and commits at once.
	 */
	public void setVersion(int version){
		set(EXTRA_VERSION, version).commit();
	}
	
	/**
	 * True when nothing is stored yet or the app was upgraded. With 5 stored, version 6 gives
	 * true, while 6 or 5 gives false.
	 */
	public boolean shouldShowChangedLog(){
		int versionCode = mPackageInfoUtils.versionCode();					
		int versionShowedInChangeLog = getVersion();
		
		if(versionShowedInChangeLog == INVALID_VERSION){
			return true;
		}
		
		if(versionCode > versionShowedInChangeLog){
			return true;
		}
		
		return false;
	}
}
