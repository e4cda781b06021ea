package library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

import util.WindowDimensionAndColumnInfo;

public class PictureUtils
{
	// Thumbnail size (px)
	public final static int THUMBNAIL_WIDTH = 150;
	public final static int THUMBNAIL_HEIGHT = 150;
	
	
	/**
	 * Decodes an image and scales it to reduce memory consumption
	 * @param imageData
	 * @return Bitmap
	 */
	private static Bitmap decodeByteArray(byte[] imageData)
	{		
		//Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		// The first pass reads only the dimensions into outWidth and outHeight, without allocating
		// pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(imageData, 0, imageData.length, o);
		
		//Find the correct scale value. It should be the power of 2.
		final int REQUIRED_SIZE = 70;
		int width_tmp = o.outWidth;
		int height_tmp = o.outHeight;
		int scale = 1;
		while(true)
		{
			// The loop halves while both halves stay at least 70. For example, 1000x600 gives
			// scale 4, since 250x150 halved once more would be 125x75 and then 62x37.
			if(width_tmp / 2 < REQUIRED_SIZE || 
					height_tmp / 2 < REQUIRED_SIZE)
			{
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}
		
		//Decode with inSampleSize
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeByteArray(imageData, 0, imageData.length, o2);
	}
	

	/**
	 * Decodes an image and scales it to reduce memory consumption
	 * @param imageData
	 * @param inSize target size
	 * @return Bitmap
	 */
	private static Bitmap decodeByteArrayEfficient(byte[] imageData, int inSize)
	{
		//Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(imageData, 0, imageData.length, o);

        //Find the required scale value
		int widthScale = (int) Math.floor((double)o.outWidth/inSize);
		int heightScale = (int) Math.floor((double)o.outHeight/inSize);
		// Uses the larger ratio. For example, 800x600 with inSize 200 gives scale 4. The decoder
		// rounds inSampleSize down to a power of two.
		int scale = Math.max(widthScale, heightScale);
        if(scale <= 1) scale = 1;
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeByteArray(imageData, 0, imageData.length, o2);
	}
	
	/**
	 * Returns byte array from a file
	 * @param file source file
	 * @return byte[]
	 * @throws IOException
	 */
	public static byte[] getBytesFromFile(File file) throws IOException 
	{
        // Get the size of the file
        long length = file.length();
        // You cannot create an array using a long type.
        // It needs to be an int type.
        // Before converting to an int type, check
        // to ensure that file is not larger than Integer.MAX_VALUE.
        if (length > Integer.MAX_VALUE)
        {
            throw new IOException("File is too large!");
        }

        // Create the byte array to hold the data
        byte[] bytes = new byte[(int)length];

        // Read in the bytes
        FileInputStream is = new FileInputStream(file);
        // Reads repeatedly until the array is full or the stream ends; the stream is not closed if
        // read throws.
        int offset = 0;
        int n;
        while (offset < bytes.length && (n = is.read(bytes, offset, bytes.length - offset)) >= 0)
            offset += n;
        is.close();
        
        return bytes;
	}
	
	/**
	 * Convert array of bytes to drawable
	 * @param data The data to be converted
	 * @return Drawable
	 */
	public static Drawable getDrawableFromBytes(Context context, byte[] data)
	{
		Drawable drawable = null;
		if(data != null)
			drawable = new BitmapDrawable(context.getResources(), 
					BitmapFactory.decodeByteArray(data, 0, data.length));
		
		return drawable;
	}
	
	/**
	 * Convert array of bytes to drawable
	 * @param data The data to be converted
	 * @return Drawable
	 */
	public static Drawable getDrawableFromBytes(byte[] data)
	{
		Drawable drawable = null;
		if(data != null)
			drawable = new BitmapDrawable(BitmapFactory.decodeByteArray(data, 0, data.length));
		
		return drawable;
	}
	
	public static byte[] resizeThumbnails(WindowDimensionAndColumnInfo wai,
			byte[] thumbnails)
	{
		return resizeThumbnails(thumbnails, wai.getWidth(), wai.getHeight(), wai.getLandCol(), wai.getPotCol());
	}
	
	@Nullable
	public static byte[] resizeThumbnails(byte[] thumbnails, int screen_width, int screen_height, int land_col, int port_col)
	{
		Bitmap orig_bm = null;
		Bitmap resized_bm = null;
		byte[] data = null;
		
		// Long side over land_col and short side over port_col. For example, 1920x1080 with 4 and
		// 3 gives 480 and 360, so size is 480.
		int width = screen_width >= screen_height ? 
					screen_width / land_col : screen_height / land_col;
		
		int height = screen_width >= screen_height ?
					 screen_height / port_col : screen_width / port_col;
		
		int size = Math.max(width, height);
		
		// A failed decode returns null, in which case null is returned.
		orig_bm = decodeByteArrayEfficient(thumbnails, size);
		if(orig_bm == null)
			return null;
		resized_bm = ThumbnailUtils.extractThumbnail(orig_bm, 
					size, 
					size);
		
		ByteArrayOutputStream baos = null;
		try
		{
			baos = new ByteArrayOutputStream();
			resized_bm.compress(Bitmap.CompressFormat.JPEG, 70, baos);
			// Both bitmaps are recycled only after compress has read the pixels.
			orig_bm.recycle();
			resized_bm.recycle();
			orig_bm = null;
			resized_bm = null;
			
			data = baos.toByteArray();
			baos.close();
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();			
		}
		finally
		{
			IOUtils.closeQuietly(baos);
		}	
		
		return data;
	}
	
	public static byte[] resizeThumbnailsDefaultSize(byte[] thumbnails)
	{
		Bitmap orig_bm = null;
		Bitmap resized_bm = null;
		byte[] data = null;
		
		orig_bm = decodeByteArray(thumbnails);
		if(orig_bm == null)
			return null;
		resized_bm = ThumbnailUtils.extractThumbnail(orig_bm, 
				PictureUtils.THUMBNAIL_WIDTH, 
				PictureUtils.THUMBNAIL_HEIGHT);
		// The original is recycled early, since only the 150x150 thumbnail is needed for compress.
		orig_bm.recycle();
		orig_bm = null;
		
		ByteArrayOutputStream baos = null;
		try
		{

			baos = new ByteArrayOutputStream();
			resized_bm.compress(Bitmap.CompressFormat.JPEG, 70, baos);
			resized_bm.recycle();
			resized_bm = null;
			
			data = baos.toByteArray();
			baos.close();
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();			
		}
		finally
		{
			IOUtils.closeQuietly(baos);
		}
		
		return data;
	}
}
