/*
 * Decodes bitmaps in two passes: first reading only the image bounds, then decoding with a sample
 * size scaled so the result is near the requested width and height.
 */
package util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class BitmapHelper {

	/**
	 * Picks the divisor from the smaller side: for 2000x1000 with 500x500 requested, w > h so the
	 * result is round(1000 / 500) = 2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		final int w = options.outWidth;
		final int h = options.outHeight;
		if (h <= reqHeight && w <= reqWidth) {
			// Images already within both limits are decoded at full size.
			return 1;
		}
		if (w > h) {
			return Math.round((float) h / reqHeight);
		}
		return Math.round((float) w / reqWidth);

	}

	public static Bitmap decodeSampledBitmapFromByteArray(byte[] data,
			int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeByteArray fills outWidth and outHeight without
		// allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		Log.d("TEST", "inSampleSize: " + options.inSampleSize);
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;

		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
					options);
		} catch (OutOfMemoryError o) {
			// The caught error is replaced by a new OutOfMemoryError, so the caller still receives
			// the failure.
			throw new OutOfMemoryError();
		}
		return bitmap;

	}

	public static Bitmap decodeSampledBitmapFromResource(Resources res,
			int resId, int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds = true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}
}
