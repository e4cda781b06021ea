/*
 * Shows a list of CFolder entries, each row with a cover image, the folder name and its item
 * count. getView reuses the ViewHolder kept in the row's tag, clears the cover and starts a
 * MyLoader task for that folder. MyLoader reads the folder's top items and item count from
 * DbAdapter on a background thread. Back on the UI thread it picks the cover: a locked-album icon
 * when the lock preference is on, otherwise the first item's thumbnail through the shared
 * ImageLoader, or an empty-folder icon when there are no items.
 */
package adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbemex.videolocker.R;
import com.norbsoft.typefacehelper.TypefaceHelper;
import com.nostra13.iuniversalimageloader.core.DecodingType;
import com.nostra13.iuniversalimageloader.core.DisplayImageOptions;
import com.nostra13.iuniversalimageloader.core.ImageLoader;

import database.DbAdapter;

import folders.CFolder;
import folders.MediaItem;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

import ui.RoundedImageView;

import widget.CheckableLinearLayout;

public class AlbumAdapter extends BaseAdapter {
    private ArrayList<CFolder> cfolders;
    private Context context;
    private DisplayImageOptions options;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private SharedPreferences sp;
    /**
     * Cached copy of the "mLockFolder" preference, read only in the constructor and in changeData,
     * so a preference change shows up after the next changeData call.
     */
    private boolean isFolderLocked = false;

    public static class ViewHolder {
        RoundedImageView album;
        ImageView ivPlay;
        CheckableLinearLayout container;
        TextView text;
        TextView subText;
        ImageButton ivOverFlow;

    }

    public AlbumAdapter(Context context, ArrayList<CFolder> cfolders, ImageLoader imageLoader)
            throws NoSuchAlgorithmException, NoSuchPaddingException {
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.cfolders = cfolders;
        this.imageLoader = imageLoader;
        this.options = new DisplayImageOptions.Builder()
                .decodingType(DecodingType.FAST)
                .cacheInMemory().build();
        this.sp = PreferenceManager.getDefaultSharedPreferences(context);
        this.isFolderLocked = sp.getBoolean("mLockFolder",
                false);
    }

    private int computeImageScaleByte(byte b[]) {
        int scale = 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(b, 0, b.length, options);
        int w = options.outWidth;
        int h = options.outHeight;
        while (true) {

            w /= 2;
            if (w < 200) {
                break;
            }
            h /= 2;
            if (h < 200) {
                break;
            }
            scale *= 2;
        }
        return scale;
    }

    /**
     * The lock flag is re-read before notifyDataSetChanged so the rows rebound by that
     * notification use the current preference.
     */
    public void changeData(ArrayList<CFolder> cfolders) {
        this.cfolders = cfolders;
        this.isFolderLocked = sp.getBoolean("mLockFolder",
                false);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cfolders.size();
    }

    @Override
    public Object getItem(int pos) {
        return cfolders.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Uses the folder's own id rather than the position, so an item keeps its id when the list
        // order changes.
        return cfolders.get(pos).getId();
    }

    @Override
    public View getView(final int pos, View row, ViewGroup parent) {
        ViewHolder vh = null;

        if (row == null) {

            vh = new ViewHolder();
            vh.album = (RoundedImageView) row.findViewById(R.id.r2);
            vh.container = (CheckableLinearLayout) row
                    .findViewById(R.id.image_container);
            vh.text = (TextView) row.findViewById(R.id.albumName);
            vh.subText = (TextView) row.findViewById(R.id.albumCount);
            vh.ivOverFlow = (ImageButton) row.findViewById(R.id.button_popup);
            TypefaceHelper.typeface(row);
            row.setTag(vh);
        } else {
            // Recycled rows carry the ViewHolder stored by setTag when they were first set up, so
            // the child views are not looked up again.
            vh = (ViewHolder) row.getTag();
        }
        final CFolder cfolder = cfolders.get(pos);
        // Wraps the single cover view in an array; MyLoader only ever writes to element 0.
        ImageView[] icon = new ImageView[] { vh.album };
        vh.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        vh.ivOverFlow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // Cleared before the task starts so a recycled row does not keep showing the previous
        // folder's cover while the query runs.
        vh.album.setImageBitmap(null);
        MyLoader myLoader = new MyLoader(cfolder, icon, vh.text, vh.subText);
        myLoader.execute();
        return row;
    }

    /**
     * One task per row bind: doInBackground does the database reads off the UI thread, and
     * onPostExecute, which runs on the UI thread, writes the results into the views handed to the
     * constructor.
     */
    class MyLoader extends AsyncTask<Void, Void, Boolean> {
        private CFolder c;
        private TextView albumName, albumCount;
        private ImageView[] iv;
        /**
         * Item count of the folder; stays 0 until doInBackground has run.
         */
        private long length = 0;
        private List<MediaItem> items;
        private ImageView playIcon;

        public MyLoader(CFolder c, ImageView[] iv, TextView albumName,
                TextView albumCount) {
            this.c = c;
            this.iv = iv;
            this.albumName = albumName;
            this.albumCount = albumCount;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            items = DbAdapter.getSingleInstance().getTopItem(c.getId());
            length = DbAdapter.getSingleInstance().getItemsCountByFolderId(c.getId());

            // Always returns true; onPostExecute passes it to super and does not branch on it.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean res) {
            super.onPostExecute(res);
            // The lock wins: with the flag on, the cover is the locked icon even for a folder with
            // items. Otherwise, with a length of 3 for example, the thumbnail of items.get(0) is
            // shown, which relies on getTopItem returning at least one item whenever the count is
            // positive.
            if (isFolderLocked) {
                this.iv[0].setImageResource(R.drawable.ic_locked_album);
                // CENTER keeps the icon drawable at its own size, while thumbnails below use
                // FIT_XY to fill the view.
                this.iv[0].setScaleType(ImageView.ScaleType.CENTER);
            } else {
                if (length > 0) {
                    this.iv[0].setScaleType(ImageView.ScaleType.FIT_XY);
                    imageLoader.displayImage(
                            Uri.fromFile(new File(items.get(0).getThumbPath()))
                                    .toString(), this.iv[0], options);
                } else {
                    this.iv[0].setImageResource(R.drawable.ic_video_empty);
                    this.iv[0].setScaleType(ImageView.ScaleType.CENTER);
                }
            }
            // Name and count are set in every branch, including the locked one; the count is shown
            // as a plain number such as "3".
            this.albumName.setText(this.c.getName());
            this.albumCount.setText(String.valueOf(length));
        }

    }

}
