/*
 * Asks the content provider at a fixed external authority whether stealth mode is on, by reading
 * the is_stealth column of the first row returned. Values above zero mean on. A null cursor, an
 * empty result or a zero value all give false. The cursor is closed in a finally block even when
 * the method returns early.
 */
package com.obbemex.videolocker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class LockerStealthChecker {
	
	private static final String AUTHORITY = "com.obbemex.photoLocker10.SharedProvider";
	private static final String BASE_PATH = "shares";
	
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + BASE_PATH);
	
	private static String[] projections = {"is_stealth"};

	
	public static boolean isLockerStealthModeOn(Context context) {
		
		Cursor cursor = context.getContentResolver().query(
				CONTENT_URI, projections, null, null, null);
		
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					int stealth = cursor.getInt(cursor
							.getColumnIndex("is_stealth"));
					if (stealth > 0){
						return true;
					}
				}
			} finally {
				cursor.close();
			}
		}
		
		return false;
	}
}
