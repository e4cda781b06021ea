/*
 * Binds a list of VideoItem objects to video_row rows, each showing the file name, the formatted
 * duration, the formatted file size, a thumbnail and a checked state. Row child views are cached
 * in a Tag kept on the row, and thumbnails go through the shared ImageLoader with the options
 * built in init; changeData swaps in a new list and refreshes.
 */
package adapter;

import albums.VideoItem;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbemex.videolocker.R;
import com.norbsoft.typefacehelper.TypefaceHelper;
import com.nostra13.iuniversalimageloader.core.DisplayImageOptions;
import com.nostra13.iuniversalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import util.Utils;

import widget.CheckableLinearLayout;

public class ExtVideoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private ArrayList<VideoItem> items;
    private Context context;
    private ImageLoader im;

    /**
     * Holds a row's child views so a recycled row skips findViewById for them.
     */
    public static class Tag {
        public ImageView iv;
        public TextView dur;
        public TextView file;
        public TextView fileInfo;
    }

    public ExtVideoAdapter(ImageLoader im, Context context,
            ArrayList<VideoItem> items) {
        this.items = items;
        this.im = im;
        this.context = context;
        // init needs context, so it runs after the fields are assigned.
        init();
    }

    private void init() {
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Used for every displayImage call in getView; an empty URL shows the stub drawable.
        this.options = new DisplayImageOptions.Builder()
                .showFromVideoThumbnails()
                .showEncrypted(false)
                .showImageForEmptyUrl(R.drawable.stub)
                .cacheInMemory()
                .build();
    }

    public void changeData(ArrayList<VideoItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id, so ids follow the list order rather than the items.
        return pos;
    }

    @Override
    public View getView(int pos, View row, ViewGroup parent) {

        Tag tag = null;

        if (row == null) {
            tag = new Tag();
            row = inflater.inflate(R.layout.video_row, parent, false);
            tag.iv = (ImageView) row.findViewById(R.id.thumb);
            tag.dur = (TextView) row.findViewById(R.id.duration);
            tag.file = (TextView) row.findViewById(R.id.file);
            tag.fileInfo = (TextView) row.findViewById(R.id.fileInfo);
            TypefaceHelper.typeface(row);
            row.setTag(tag);
        } else {
            tag = (Tag) row.getTag();
        }

        VideoItem vi = items.get(pos);
        // The check container is looked up on every bind, and its state is set from the item each
        // time so a recycled row does not keep the previous item's check.
        CheckableLinearLayout cll = (CheckableLinearLayout) row
                .findViewById(R.id.check);
        cll.setChecked(vi.isChecked());
        File f = new File(vi.getPath());
        // Only the last path segment is shown, e.g. "/sdcard/Movies/a.mp4" becomes "a.mp4".
        tag.file.setText(f.getName());
        tag.dur.setText(Utils.Video.formatTimeToHourMinuteSecond(context,
                vi.getDuration()));
        tag.fileInfo.setText(Formatter.formatFileSize(context, vi.getSize()));
        im.displayImage("file://" + vi.getId(), tag.iv, options);
        return row;
    }

}
