/*
 * Fills one album tile in two phases. doInBackground reads the folder's top items and its item
 * count from the DbAdapter singleton into fields. onPostExecute, on the UI thread, then sets the
 * first ImageView and the two labels. A locked folder always shows the lock icon. An unlocked
 * folder with a positive count shows its first item's thumbnail through ImageLoader, and otherwise
 * shows the empty icon. Only iv[0] is ever touched.
 */
package async;

import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbemex.videolocker.R;
import com.nostra13.iuniversalimageloader.core.DisplayImageOptions;
import com.nostra13.iuniversalimageloader.core.ImageLoader;

import database.DbAdapter;

import folders.CFolder;
import folders.MediaItem;

import java.io.File;
import java.util.List;

public class DisplayAlbumTask extends AsyncTask<Void, Void, Boolean>
{
	private TextView albumName;
	private TextView albumCount;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageView[] iv;
	private CFolder folder;
	private List<MediaItem> items;
	/**
	 * Starts at 0 and is overwritten in doInBackground. onPostExecute uses it both to choose the
	 * thumbnail branch and as the number shown.
	 */
	private long length = 0;
	private boolean isFolderLocked;
	
	public DisplayAlbumTask(CFolder folder,  ImageView[] iv , TextView albumName,
			 TextView albumCount, ImageLoader imageLoader,boolean isLocked, DisplayImageOptions option)
	{
		this.folder = folder;
		this.iv = iv;
		this.albumName = albumName;
		this.albumCount = albumCount;
		this.imageLoader = imageLoader;
		this.isFolderLocked = isLocked;
		this.options = option;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Queried even for locked folders, though onPostExecute reads items only in the unlocked,
		// positive-count branch.
		items = DbAdapter.getSingleInstance().getTopItem(folder.getId());
		
		length = DbAdapter.getSingleInstance().getItemsCountByFolderId(folder.getId());
		
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		
		if(isFolderLocked)
		{
			iv[0].setImageResource(R.drawable.ic_locked_album);
			iv[0].setScaleType(ImageView.ScaleType.CENTER);
		}
		else
		{
			// The branch is chosen by the count query, not by the size of items.
			if(length > 0)
			{
				String  uri = "";
				// FIT_XY stretches the thumbnail to fill the view, while the icon branches use
				// CENTER to keep the drawable unscaled.
				iv[0].setScaleType(ImageView.ScaleType.FIT_XY);
				
				uri = items.get(0).getThumbPath();
		        imageLoader.displayImage(Uri.fromFile(new File(uri)).toString(), 
		        	iv[0], options);	
			}
			else
			{
				iv[0].setImageResource(R.drawable.ic_video_empty);
				iv[0].setScaleType(ImageView.ScaleType.CENTER);
			}
		}

		albumName.setText(folder.getName());
		// Shows the count as plain digits, for example 3 becomes "3". A locked folder still shows
		// its real count.
		albumCount.setText(String.valueOf(length));
	}
}
