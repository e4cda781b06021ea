/*
 * Filterable adapter that shows MediaItem rows with file name, duration, size, checked state and a
 * thumbnail. items is the list on screen and filterItems the list the filter searches; they point
 * to the same list until a filter publishes results, and changeData points both at the new list.
 * The constructor stores a thumbnail size under "PREFS_THUMB_SIZE" in default SharedPreferences
 * when none is present, derived from the grid column counts. Thumbnails load from each item's
 * thumb path through the shared ImageLoader, with fallbacks for a missing file or a failed load.
 */
package adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbemex.videolocker.R;
import com.norbsoft.typefacehelper.TypefaceHelper;
import com.nostra13.iuniversalimageloader.core.DecodingType;
import com.nostra13.iuniversalimageloader.core.DisplayImageOptions;
import com.nostra13.iuniversalimageloader.core.ImageLoader;
import com.nostra13.iuniversalimageloader.core.ImageLoadingListener;

import folders.MediaItem;

import java.io.File;
import java.util.ArrayList;

import ui.RoundedImageView;

import util.Utils;

import widget.CheckableBackgroundRelativeLayout;
import widget.CheckableLinearLayout;

public class VideoAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private ArrayList<MediaItem> items;
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private SharedPreferences sp;
    /**
     * Read once in the constructor; -1 marks that no value is stored.
     */
    private int THUMBNAIL_SIZE;
    private ArrayList<MediaItem> filterItems;

    public static class Tag {
        public RoundedImageView iv;
        public CheckableBackgroundRelativeLayout imageBackground;
        public ImageView play;
        public TextView dur;
        public TextView file;
        public TextView fileInfo;
    }

    public static class ViewHolder {
        RoundedImageView album;
        ImageView ivPlay;
        TextView text;
        TextView subText;
        ImageButton ivOverFlow;

    }

    public VideoAdapter(Context context, ArrayList<MediaItem> items,
            ImageLoader imageLoader) {
        this.context = context;
        this.items = items;
        this.filterItems = items;
        this.imageLoader = imageLoader;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.options = new DisplayImageOptions.Builder()
                .decodingType(DecodingType.FAST).cacheInMemory().build();
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        THUMBNAIL_SIZE = sp.getInt("PREFS_THUMB_SIZE", -1);
        // The default is computed only when nothing is stored, so an existing value is kept.
        if (THUMBNAIL_SIZE == -1) {
            setDefaultThumbnailSize();
        }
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

    private void initializeDefaultThumnailSize(Context context) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        if (sp.getInt("PREFS_THUMB_SIZE", -1) == -1) {
            int gridNum = Utils.Image.getThumbnailsSizeByNoOfGrid(context,
                    context.getResources().getInteger(
                            R.integer.grid_col_num_land), context
                            .getResources()
                            .getInteger(R.integer.grid_col_num_potrait));
            sp.edit()
                    .putInt("PREFS_THUMB_SIZE", gridNum)
                    .commit();
        }
    }

    /**
     * Derives the size from the landscape and portrait grid column counts and writes it with
     * commit, which writes synchronously on the calling thread.
     */
    private void setDefaultThumbnailSize() {
        int numCol_land = context.getResources().getInteger(
                R.integer.grid_col_num_land);
        int numCol_port = context.getResources().getInteger(
                R.integer.grid_col_num_potrait);
        int size = Utils.Image.getThumbnailsSizeByNoOfGrid(context,
                numCol_land, numCol_port);
        sp.edit().putInt("PREFS_THUMB_SIZE", size).commit();
    }

    public void changeData(ArrayList<MediaItem> items) {
        // filterItems is replaced here too, so later filtering searches the new list.
        this.items = items;
        this.filterItems = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts the displayed list, so after filtering this is the number of matches.
        return this.items.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<MediaItem> tempList = new ArrayList<MediaItem>();
                if (constraint != null) {
                    try {
                        for (MediaItem mi : filterItems) {

                            if (mi.getFileName().toLowerCase()
                                    .contains(constraint.toString().toLowerCase())) {
                                tempList.add(mi);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    results.values = tempList;
                    results.count = tempList.size();
                }
                return results;

            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                    FilterResults results) {
                // A filter with no matches shows an empty list; a null constraint only invalidates the view.
                if (results != null && results.values != null) {
                    // Runs on the UI thread; the cast is unchecked because FilterResults.values is
                    // typed Object. Only items is replaced, so filterItems still holds the full
                    // list for the next search.
                    items = (ArrayList<MediaItem>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

        };
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(int pos, View row, ViewGroup parent) {
        Tag tag = null;
        if (row == null) {
            tag = new Tag();
            tag.iv = (RoundedImageView) row.findViewById(R.id.thumb);
            tag.imageBackground = (CheckableBackgroundRelativeLayout) row.findViewById(R.id.image_container);
            tag.play = (ImageView) row.findViewById(R.id.play);
            tag.dur = (TextView) row.findViewById(R.id.duration);
            tag.file = (TextView) row.findViewById(R.id.file);
            tag.fileInfo = (TextView) row.findViewById(R.id.fileInfo);
            TypefaceHelper.typeface(row);

            row.setTag(tag);
        } else {
            // Reused rows carry their Tag from setTag.
            tag = (Tag) row.getTag();
        }
        MediaItem vi = items.get(pos);
        CheckableLinearLayout cll = (CheckableLinearLayout) row
                .findViewById(R.id.check);
        // Check state is set on every bind from the item, so recycled rows don't keep an old
        // state.
        cll.setChecked(items.get(pos).isChecked());
        tag.file.setText(vi.getFileName());
        // A selected TextView is what lets marquee ellipsizing scroll, if the layout uses it for
        // long names.
        tag.file.setSelected(true);

        tag.dur.setText(Utils.Video.formatTimeToHourMinuteSecond(context,
                vi.getDuration()));
        tag.fileInfo.setText(Formatter.formatFileSize(context, vi.getFileSize()));

        // Final copy so the anonymous listener below can reach the view.
        final ImageView iv = tag.iv;
        // The file check runs on the UI thread at each bind; a thumbnail present on disk is
        // stretched with FIT_XY, while a missing one gets a dark platform drawable centred at its
        // own size.
        if (new File(vi.getThumbPath()).exists()) {
            tag.iv.setScaleType(ImageView.ScaleType.FIT_XY);

            imageLoader.displayImage(
                    Uri.fromFile(new File(vi.getThumbPath())).toString(),
                    tag.iv,
                    options,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted() {

                        }

                        @Override
                        public void onLoadingFailed() {
                            // A failed load paints the view black instead of leaving whatever a
                            // recycled row showed before.
                            iv.setImageResource(android.R.color.black);
                        }

                        @Override
                        public void onLoadingComplete() {

                        }
                    });
        } else {
            tag.iv.setImageResource(android.R.drawable.screen_background_dark_transparent);
            tag.iv.setScaleType(ImageView.ScaleType.CENTER);
        }
        return row;
    }
}
