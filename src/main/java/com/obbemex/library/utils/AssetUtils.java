/*
 * Reads a whole text stream, from assets by name or from a raw resource by id, into one String.
 */
package com.obbemex.library.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetUtils {

	public static String getStringFromAsset(Context context, String name){
		StringBuffer json = new StringBuffer();

		try{
			BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open(name)));
			String tmp;
			// readLine strips line endings and nothing is added back, so the lines "a" and "b"
			// become "ab".
			while ((tmp = br.readLine()) != null){
				json.append(tmp);
			}
			br.close();
		}catch (IOException e) {
			e.printStackTrace();
		}

		return json.toString();
	}

	public static String getStringFromXml(Context context, int id){
		StringBuffer json = new StringBuffer();

		try{
			BufferedReader br = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(id)));
			String tmp;
			while ((tmp = br.readLine()) != null){
				json.append(tmp);
			}
			br.close();
		}catch (IOException e) {
			e.printStackTrace();
		}

		return json.toString();
	}
}
