package storage.scopedstorage.utils;

import android.graphics.Bitmap;

public class BitmapUtils {

    /**
     * PNG and WEBP keep their format; anything else is saved as JPEG.
     */
    public static Bitmap.CompressFormat getCompressFormat(String mimeType) {
        if ("image/png".equals(mimeType)) {
            return Bitmap.CompressFormat.PNG;
        }
        if ("image/webp".equals(mimeType)) {
            return Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.JPEG;
    }
}
