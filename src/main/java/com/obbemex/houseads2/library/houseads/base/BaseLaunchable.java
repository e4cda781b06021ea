/*
 * Builds the list of other apps to advertise from the bundled app_list.json asset. loadApps parses
 * the APPS array and drops the entry whose package matches the running app. It also drops any
 * entry whose SHOW flag is false. Each remaining entry becomes an App filled from string and
 * drawable resources named after its tag. Any JSON or resource failure, other than a missing
 * feature image, reaches the caller as an exception.
 */
package com.obbemex.houseads2.library.houseads.base;

import android.content.Context;

import com.obbemex.houseads2.Constants;
import com.obbemex.houseads2.model.ads.App;
import com.obbemex.houseads2.utils.content.AssetsUtils;
import com.obbemex.houseads2.utils.content.res.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseLaunchable {

	public static final String PACKAGE = "package";
	public static final String SHOW = "show";
	public static final String TAG = "tag";
	public static final String APPS = "apps";
	public static final String RES_NAME = "name";
	public static final String RES_DESC = "short_desc";
	public static final String RES_LOGO = "logo";
	public static final String RES_FEATURE = "feature";	
	
	public static List<App> loadApps(Context context) throws Exception {
		// Uses the application context's package, so the running app never lists itself.
		String currentAppPackageName = context.getApplicationContext().getPackageName();
		String jsonString = AssetsUtils.getStringFromAsset(context, "app_list.json");
		JSONObject mainObj = new JSONObject(jsonString);
		// skip the current app
		List<App> appList = new ArrayList<App>();
		JSONArray apps = mainObj.getJSONArray(APPS);
		for (int i = 0; i < apps.length(); i++) {
			JSONObject jsonObject = apps.getJSONObject(i);
			// PACKAGE, SHOW and TAG are read with getString and getBoolean, so an entry missing
			// any of them fails the whole load.
			String packageName = jsonObject.getString(PACKAGE);
			if (currentAppPackageName.equals(packageName)) 
				continue;
			boolean isShow = jsonObject.getBoolean(SHOW);
			String tag = jsonObject.getString(TAG);
			if (isShow) {
				// Resource names are the tag plus a suffix, so a tag of abc looks up abc_name,
				// abc_short_desc, abc_logo and abc_feature. A name equal to
				// Constants.NOT_AVAILABLE drops the entry.
				final String appName = ResourceUtils.getStringResourceByName(context, tag + "_" + BaseLaunchable.RES_NAME);
				if (appName.equals(Constants.NOT_AVAILABLE)) continue;
				final String shortDesc = ResourceUtils.getStringResourceByName(context, tag + "_" + BaseLaunchable.RES_DESC);
				final int logo = ResourceUtils.getDrawableResourceIdByName(context, tag + "_" + BaseLaunchable.RES_LOGO);
				// Stays -1 when the feature drawable lookup throws, so an entry without one is
				// still listed.
				int featureText = -1;
				try {
				 featureText = ResourceUtils.getDrawableResourceIdByName(context, tag + "_" + BaseLaunchable.RES_FEATURE);
				} catch (Exception e) {
					e.printStackTrace();
				}				
				App app = new App(packageName, appName, shortDesc, logo, featureText, isShow);
	                appList.add(app);
			}
		}
		return appList;
	}
}
