/*
 * Reads a whole asset file or raw resource into one String, appending lines with no separator, so
 * line breaks are dropped: "a\nb" becomes "ab". On IOException the trace is printed and whatever
 * was read so far is returned, an empty string if opening failed.
 */
package com.obbemex.houseads2.utils.content;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetsUtils {

	public static String getStringFromAsset(Context mCtx, String name) {
		StringBuffer mBuffer = new StringBuffer();
		try {
			// InputStreamReader without a charset decodes with the platform default charset.
			BufferedReader reader = new BufferedReader(new InputStreamReader(mCtx.getAssets().open(name)));

			String line = "";
			while ((line = reader.readLine()) != null) {
				mBuffer.append(line);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mBuffer.toString();
	}

	public static String getStringFromRaw(Context mCtx, int xmlSource) {
		StringBuffer mBuffer = new StringBuffer();
		String line = null;

		try {
			BufferedReader bf = new BufferedReader(new InputStreamReader(mCtx.getResources().openRawResource(
					xmlSource)));

			while ((line = bf.readLine()) != null) {
				mBuffer.append(line);
			}

			bf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return mBuffer.toString();
	}
}
