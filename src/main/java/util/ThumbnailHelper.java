/*
 * Produces video thumbnails, either decoded from a file path or looked up by a media store video
 * id, and turns them into JPEG byte arrays. A null bitmap, a failed compress or a failed lookup
 * gives null, so callers must check every result.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;

import org.apache.commons.io.IOUtils;

public class ThumbnailHelper {

    @Nullable
    public static byte[] bitmapToByteArray(Bitmap bm) {
        if (bm == null) return null;

        ByteArrayOutputStream bos = null;

        try {
            bos = new ByteArrayOutputStream();

            // The bitmap is compressed as JPEG at quality 70 of 100; if compress returns false,
            // the method returns null.
            if (bm.compress(Bitmap.CompressFormat.JPEG, 70, bos))
                return bos.toByteArray();
            else
                return null;
        } finally {
            IOUtils.closeQuietly(bos);
        }
    }

    @Nullable
    public static Bitmap createVideoThumbnailByFile(String filePath) {
        // The full screen kind gives a larger frame than the mini kind used for lookups by id.
        return ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
    }

    @Nullable
    public static byte[] createVideoThumbnailInBytes(String filePath) {
        Bitmap bm = createVideoThumbnailByFile(filePath);

        return bitmapToByteArray(bm);
    }

    @Nullable
    public static Bitmap getDefaultThumbnailById(Context ctx, long videoId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 1 decodes the thumbnail at full size, without scaling it down.
        options.inSampleSize = 1;

        Bitmap thumb = null;

        try {
            thumb = MediaStore.Video.Thumbnails
                    .getThumbnail(ctx.getContentResolver(), videoId, MediaStore.Video.Thumbnails.MINI_KIND, options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return thumb;
    }

    @Nullable
    public static byte[] getDefaultThumbnailInBytes(Context ctx, WindowDimensionAndColumnInfo wInfo, long videoId) {
        Bitmap thumb = getDefaultThumbnailById(ctx, videoId);

        return bitmapToByteArray(thumb);
    }
}
