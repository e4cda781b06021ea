/*
 * Locks and unlocks video files by moving each file to its new path and then rewriting only its
 * leading bytes in place, up to Encryption.BYTES_TO_ENCRYPT, with a key loaded once at
 * construction. encryptVideo first builds an encrypted JPEG thumbnail from one of three sources,
 * then calls encrypt, writes the thumbnail and records the item in the database. decryptVideo
 * moves the file back out to a unique name in the target folder and deletes its stored thumbnail.
 * The screen size and grid column counts captured in the constructor are passed to PictureUtils to
 * size every thumbnail.
 */
package encryption;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Thumbnails;
import android.view.Display;
import android.view.WindowManager;

import com.obbemex.videolocker.Common;
import com.obbemex.videolocker.R;
import com.obbemex.videolocker.ResultErrorException;

import database.DbAdapter;

import folders.MediaItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import library.PictureUtils;

import mediainfo.MediaInfo;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class VideoEncryption {
	
	private Context context;
	private Encryption encryption;
	private int width;
	private int height;
	private int landCol;
	private int potCol;
    /**
     * Lazily created on the first getInstance call; later calls ignore their Context argument and
     * return this same object.
     */
    private static VideoEncryption  instance;

    public static VideoEncryption getInstance(Context c)
    {
        if(instance == null)
        {
            instance = new VideoEncryption(c);
        }
        return instance;
    }

	/**
	 * Reads the display size and grid column counts from resources, then loads the key. Any
	 * failure while building Encryption or setting the key is rethrown as IllegalArgumentException
	 * with the cause's message, or an empty suffix when that message is null.
	 */
	public VideoEncryption(Context c)
		throws IllegalArgumentException {
		this.context = c;
		
		WindowManager wm = (WindowManager) 
			c.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		width = display.getWidth(); 
		height = display.getHeight();  
		
		landCol = c.getResources().getInteger(R.integer.grid_col_num_land);
		potCol = c.getResources().getInteger(R.integer.grid_col_num_potrait);
	
		try {
			encryption = new Encryption();
			encryption.setKey(Common.getKey(c.getApplicationContext()));

		} catch (Exception e) {
			e.printStackTrace();
			String errMsg = e.getMessage() != null? e.getMessage(): "";
			throw new IllegalArgumentException(
					"Unable to setup the key for some reasons: " + errMsg);
		}
	}

	/**
	 * Grabs a full-screen frame from the file at filePath, JPEG-compresses it at quality 70,
	 * resizes it and encrypts it. Any exception, including a null bitmap when no frame can be
	 * read, yields null instead of throwing.
	 */
	public byte[] createEncryptedVideoThumbnails(String filePath) {
		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		byte[] bytes = null;

		try {
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
					filePath, Thumbnails.FULL_SCREEN_KIND);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
			
			bytes = stream.toByteArray();
			bytes = PictureUtils.resizeThumbnails(bytes, width, height, landCol, potCol);
			bytes = encryption.getEncryptedBytesFromByte(bytes);
			stream.close();

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally{
			IOUtils.closeQuietly(stream);
		}

		return bytes;
	}

	/**
	 * Asks MediaStore for the MINI_KIND thumbnail of videoId at full resolution (inSampleSize 1).
	 * Returns null when the lookup throws or finds no bitmap, and encrypted bytes on success.
	 * Throws ResultErrorException only when compressing, resizing or encrypting fails.
	 */
	public byte[] getEncryptedThumbnailInByte(long videoId) throws ResultErrorException {

		Bitmap bitmap = null;
		byte[] bytes = null;
		
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inSampleSize = 1;
		ByteArrayOutputStream stream = null;
		
		try {
			bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(),
					videoId, Thumbnails.MINI_KIND, bitmapOptions);

		} catch (Exception e1) {
			e1.printStackTrace();
			return null;
		}
		
		if (bitmap == null) {
			return null;
		}else{
			
			try {
				stream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
				
				bytes = stream.toByteArray();
				bytes = PictureUtils.resizeThumbnails(bytes, width, height, landCol, potCol);
				stream.close();
				
				return encryption.getEncryptedBytesFromByte(bytes);
				
			}catch (IOException e) {
				e.printStackTrace();
			} catch (ResultErrorException e) {
				e.printStackTrace();
			}finally{
				IOUtils.closeQuietly(stream);
			}
		}

		throw new ResultErrorException();
	}

	/**
	 * Moves src to newSrc first, so all later work happens on newSrc; if that move fails, nothing
	 * has changed and false is returned. The header length is the smaller of the file length and
	 * BYTES_TO_ENCRYPT, so a 100-byte file under a larger limit has all 100 bytes decrypted.
	 */
	public boolean decrypt(String src, String newSrc){
		
		RandomAccessFile raFile = null;		
		int readLen = Encryption.BYTES_TO_ENCRYPT;
		byte[] bytes=null;
		boolean isWriting = false;

		try {
			FileUtils.moveFile(new File(src),  new File(newSrc));

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		try {
			raFile = new RandomAccessFile(newSrc, "rw");
			bytes = new byte[(int) Math.min(raFile.length(), readLen)];

			raFile.seek(0);
			raFile.read(bytes);
			byte[] decryptedBytes = encryption.getRequiredDecryptedBytesFromByte(bytes);

			raFile.seek(0);
			// Set just before the write, so the catch block rewrites the saved header only when
			// the file may already have been changed.
			isWriting = true;
			raFile.write(decryptedBytes);
			return true;
		} catch (Exception e) {
			e.printStackTrace();

			// restore the original header if writing failed
			if (isWriting) {
				try {
					raFile.seek(0);
					raFile.write(bytes);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			// Moves the file back to src, so a failed decrypt leaves it at its original path.
			try {
				FileUtils.moveFile(new File(newSrc), new File(src));
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			return false;
		} finally {
			IOUtils.closeQuietly(raFile);
		}
	}

	/**
	 * The output name is folderPath plus the file name without its extension, made unique by
	 * library.FileUtils. The thumbnail sits in the .thumbs folder beside the source under the same
	 * name and is removed only after a successful decrypt.
	 */
	public boolean decryptVideo(String folderPath, String filePath) {

		File file = new File(filePath);
		String newFileName = file.getName();
		String thumbFilePath = file.getParent() + "/.thumbs/" + newFileName;

		String src = file.getAbsolutePath();
		String output = library.FileUtils.getUniqueFileName(folderPath + "/"
				+ library.FileUtils.getFileNameWithoutExt(file.getName()));
		
		if(decrypt(src, output)){
			File updateFile = new File(thumbFilePath);
			
			if(updateFile.exists()){
				updateFile.delete();
			}
			
			return true;
		}

		return false;
	}
	
	/**
	 * Same move-then-rewrite-header sequence as decrypt, using the encrypting transform. On
	 * failure the header is restored if the write had started, and the file is moved back to src.
	 */
	public boolean encrypt(String src, String newSrc){
		
		RandomAccessFile raFile = null;		
		int readLen = Encryption.BYTES_TO_ENCRYPT;
		byte[] bytes=null;
		boolean isWriting = false;

		try {
			FileUtils.moveFile(new File(src),  new File(newSrc));

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		try {
			raFile = new RandomAccessFile(newSrc, "rw");
			bytes = new byte[(int) Math.min(raFile.length(), readLen)];

			raFile.seek(0);
			raFile.read(bytes);
			byte[] encryptedBytes = encryption.getRequiredEncryptedBytesFromByte(bytes);

			raFile.seek(0);
			isWriting = true;
			raFile.write(encryptedBytes);
			return true;
		} catch (Exception e) {
			e.printStackTrace();

			// restore the original header if writing failed
			if (isWriting) {
				try {
					raFile.seek(0);
					raFile.write(bytes);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			try {
				FileUtils.moveFile(new File(newSrc), new File(src));
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			return false;
		} finally {
			IOUtils.closeQuietly(raFile);
		}
	}
	
	/**
	 * createEncryptedVideoThumbnails reads the file at filePath, which encrypt moves to newSrc, so
	 * the thumbnail is built before encrypt runs.
	 */
	public boolean encryptVideo(String folderPath, String filePath, long videoId, long folderId) {
		
		
		File file = new File(filePath);
		// fileName is the unique base name; newSrc and thumbPath both append ".vl" to it.
		String fileName = library.FileUtils.getUniqueFileName(folderPath, 
				file.getName(), ".vl");
		String newSrc = folderPath + "/" + fileName + ".vl";
		String thumbPath = folderPath + "/.thumbs/" + fileName + ".vl";
		
		MediaInfo.MediaMeta media = MediaInfo.getMediaMeta(filePath);
		byte[] bytes = null;
		
		try {
			bytes = getEncryptedThumbnailInByte(videoId);
		} catch (ResultErrorException e) {
			e.printStackTrace();
		}
		
		// Fallback order is the MediaStore thumbnail, then a frame from the file, then the
		// MediaInfo bitmap. If all three fail, bytes stays null and the video is still encrypted
		// without a thumbnail.
		if(bytes == null){
			bytes = createEncryptedVideoThumbnails(file.getAbsolutePath());
		}
		
		if(bytes == null && media != null){
			Bitmap bitmap = media.getBitmap();
			
			if(bitmap != null){
				
				ByteArrayOutputStream stream = null;
				
				try {
					stream = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
					
					byte[] thumbBytes = stream.toByteArray();
					thumbBytes = PictureUtils.resizeThumbnails(thumbBytes,
							width, height, landCol, potCol);
					
					try{
						bytes = encryption.getEncryptedBytesFromByte(thumbBytes);
					} catch (ResultErrorException e) {
						e.printStackTrace();
					}
					
					stream.close();

				} catch (IOException e) {
					e.printStackTrace();
				}finally{
					IOUtils.closeQuietly(stream);
				}
			}
		}
		
		// A failed thumbnail write is only logged; the item is still saved and true is returned.
		if(encrypt(filePath, newSrc)) {
			
			// save the encrypted thumbnail
			
			if(bytes != null){
			
				try {
					library.FileUtils.writeToFile(thumbPath, bytes);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			MediaItem mItem = new MediaItem();
			mItem.setFolderId(folderId);
			
			// The file name is set in both branches; media info is attached only when MediaInfo
			// returned metadata.
			if (media != null){
				mItem.setMediaInfo(media);
				mItem.setFileName(fileName);
			} else {
				mItem.setFileName(fileName);					
			}

			DbAdapter.getSingleInstance().saveItem(mItem);
			return true;
		}
		
		return false;
	}

	/**
	 * Deletes the external-video MediaStore row whose _ID equals videoId and returns the row count
	 * reported by ContentResolver.delete.
	 */
	public int removeVideoFileFromStorageAndDatabase(ContentResolver cr,
			String videoId) {
		
        return cr.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media._ID + "" 
                + " = ?", new String[] { videoId });
	}
}
