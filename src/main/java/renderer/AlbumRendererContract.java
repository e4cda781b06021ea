/*
 * Supplies the album grid cell: Creator names the layout and builds a ViewHolder for an inflated
 * view, and the ViewHolder's render module fills the cell for one CFolder. Rendering reads an
 * ImageLoader and a locked flag from the parameter map under the LOADER and IS_FOLDER_LOCKED keys.
 * It then hands drawing of the cover, name and count to a DisplayAlbumTask.
 */
package renderer;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import async.DisplayAlbumTask;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbemex.videolocker.R;
import com.norbsoft.typefacehelper.TypefaceHelper;
import com.nostra13.iuniversalimageloader.core.DecodingType;
import com.nostra13.iuniversalimageloader.core.DisplayImageOptions;
import com.nostra13.iuniversalimageloader.core.ImageLoader;

import folders.CFolder;

import java.util.HashMap;

import library.renderer.BaseCreator;
import library.renderer.IRenderer;
import library.renderer.RenderViewHolder;

public class AlbumRendererContract {

    public final static String IS_FOLDER_LOCKED = "is_folder_locked";
    public final static String LOADER = "image_loader";

    /**
     * A single options object is shared by all cells, with fast decoding and in-memory caching.
     */
    private static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .decodingType(DecodingType.FAST)
            .cacheInMemory()
            .build();

    public static class Creator extends BaseCreator<ViewHolder> {

        @Override
        public int getLayoutId() {
            return R.layout.album_lay_cell_new;
        }

        @Override
        public ViewHolder create(View v) {
            return new ViewHolder(v);
        }
    }

    public static class ViewHolder extends RenderViewHolder<CFolder> {

        @BindView(R.id.r2)
        ImageView album;
        @BindView(R.id.albumName)
        TextView albumNameText;
        @BindView(R.id.albumCount)
        TextView albumCount;
        @BindView(R.id.button_popup)
        ImageButton ivOverFlow;


        /**
         * Typefaces are applied to the item view before ButterKnife binds the annotated fields.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            TypefaceHelper.typeface(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public IRenderer createRenderModule() {
            return new IRenderer<ViewHolder, CFolder>() {
                @Override
                public void render(ViewHolder holder, CFolder item, HashMap<String, Object> param) {

                    ImageLoader loader = (ImageLoader) param.get(LOADER);
                    // Unboxing the flag throws NullPointerException if the map lacks
                    // IS_FOLDER_LOCKED, so callers must supply both keys.
                    boolean isFolderLocked = (boolean) param.get(IS_FOLDER_LOCKED);

                    ImageView[] views = new ImageView[]{holder.album};
                    holder.ivOverFlow.setOnClickListener(ViewHolder.this);
                    // Clearing the image first keeps the cell from showing a bitmap from an
                    // earlier render while the task runs.
                    holder.album.setImageBitmap(null);

                    new DisplayAlbumTask(item, views, holder.albumNameText,
                            holder.albumCount, loader, isFolderLocked, options)
                            .execute();

                }
            };
        }
    }

}
