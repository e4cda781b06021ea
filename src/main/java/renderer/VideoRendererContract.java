/*
 * Supplies the video grid cell: Creator names the layout and builds a ViewHolder, whose render
 * module fills the cell for one MediaItem. The render step marks the card selected from the item's
 * checked state and shows the file name, formatted duration and file size. It loads the thumbnail
 * file through the ImageLoader taken from the parameter map under LOADER. When no thumbnail file
 * exists, a dark placeholder is shown centred instead.
 */
package renderer;

import android.net.Uri;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.videolocker.R;
import com.norbsoft.typefacehelper.TypefaceHelper;
import com.nostra13.iuniversalimageloader.core.DecodingType;
import com.nostra13.iuniversalimageloader.core.DisplayImageOptions;
import com.nostra13.iuniversalimageloader.core.ImageLoader;
import com.nostra13.iuniversalimageloader.core.ImageLoadingListener;

import folders.MediaItem;

import java.io.File;
import java.util.HashMap;

import library.renderer.BaseCreator;
import library.renderer.IRenderer;
import library.renderer.RenderViewHolder;

import ui.RatioImageView;

import util.Utils;

import widget.CheckableBackgroundRelativeLayout;
import widget.CheckableLinearLayout;

public class VideoRendererContract {

    public final static String IS_FOLDER_LOCKED = "is_folder_locked";
    public final static String LOADER = "image_loader";

    /**
     * Shared across all cells: fast decoding and memory caching for thumbnails.
     */
    private static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .decodingType(DecodingType.FAST)
            .cacheInMemory()
            .build();

    public static class Creator extends BaseCreator<ViewHolder> {

        @Override
        public int getLayoutId() {
            return R.layout.video_row_grid_new;
        }

        @Override
        public ViewHolder create(View v) {

            return new ViewHolder(v);
        }
    }

    public static class ViewHolder extends RenderViewHolder<MediaItem> {


        @BindView(R.id.thumb)
        RatioImageView thumb;
        @BindView(R.id.play)
        ImageView play;
        @BindView(R.id.duration)
        TextView duration;
        @BindView(R.id.image_container)
        CheckableBackgroundRelativeLayout imageBackground;
        @BindView(R.id.file)
        TextView file;
        @BindView(R.id.fileInfo)
        TextView fileInfo;
        @BindView(com.karumi.dexter.R.id.container)
        CardView layout;
        @BindView(R.id.check)
        CheckableLinearLayout check;

        public ViewHolder(View itemView) {
            super(itemView);
            TypefaceHelper.typeface(itemView);
            ButterKnife.bind(this, itemView);
        }


        @Override
        public IRenderer createRenderModule() {
            return new IRenderer<ViewHolder, MediaItem>() {
                @Override
                public void render(ViewHolder holder, MediaItem item, HashMap<String, Object> param) {
                    ImageLoader loader = (ImageLoader) param.get(LOADER);



                    // The views written here are the fields of the ViewHolder that created this
                    // renderer, not those of the holder argument.
                    layout.setSelected(item.isChecked());

                    file.setText(item.getFileName());
                    file.setSelected(true);

                    duration.setText(Utils.Video.formatTimeToHourMinuteSecond(getContext(),item.getDuration()));

                    // Formatter.formatFileSize turns the item's byte count into a short
                    // human-readable size with a unit.
                    fileInfo.setText(Formatter.formatFileSize(getContext(),item.getFileSize()));


                    // The thumbnail is read from disk only when its file exists, and that check
                    // runs on every render.
                    if ((new File(item.getThumbPath())).exists()) {
                        // FIT_XY stretches the thumbnail to the view's bounds; because both
                        // branches set the scale type, a holder rendered again never keeps the
                        // other branch's mode.
                        thumb.setScaleType(ImageView.ScaleType.FIT_XY);
                        // A final local lets the listener's failure callback reach the view.
                        final ImageView imageView = thumb;
                        loader.displayImage(
                                Uri.fromFile(new File(item.getThumbPath())).toString(),
                                thumb, options, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted() {

                                    }

                                    @Override
                                    public void onLoadingFailed() {

                                        // On a failed load, the view is filled with black so the
                                        // cell shows a plain black tile.
                                        imageView
                                                .setImageResource(android.R.color.black);
                                    }

                                    @Override
                                    public void onLoadingComplete() {

                                    }
                                });


                    } else {
                        // With no thumbnail file, a platform dark translucent drawable is shown,
                        // centred rather than stretched.
                        thumb
                                .setImageResource(android.R.drawable.screen_background_dark_transparent);
                        thumb.setScaleType(ImageView.ScaleType.CENTER);
                    }

                }
            };
        }
    }
}
