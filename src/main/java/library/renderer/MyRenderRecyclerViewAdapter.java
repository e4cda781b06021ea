/*
 * Adapter that can narrow its rows by file name. oItems keeps a private copy of the full list and
 * is refreshed on each changeData. performFiltering scans that copy on the filter's background
 * thread, and publishResults installs either the matches or a fresh copy of the full list, so
 * later edits to the shown list never reach the copy.
 */
package library.renderer;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import folders.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class MyRenderRecyclerViewAdapter extends RenderRecyclerViewAdapter implements Filterable {

    protected List<BaseItemRenderer> oItems;

    public MyRenderRecyclerViewAdapter(Context context, List<BaseItemRenderer> items, IRenderFactory renderFactory) {
        super(context, items, renderFactory);

        // Copied so that swapping or editing the displayed list leaves the full list intact.
        oItems = new ArrayList<>(items);

    }


    @Override
    public void changeData(List<BaseItemRenderer> renderers) {
        super.changeData(renderers);
        oItems = new ArrayList<>(renderers);
        notifyDataSetChanged();
    }

    /**
     * The position in the unfiltered list of the item shown at this position.
     */
    public int getUnfilteredPosition(int position) {
        // indexOf matches by equals and returns the first hit, or -1 when the shown item is not in
        // the full list; negative positions such as NO_POSITION pass through unchanged.
        return position < 0 ? position : oItems.indexOf(getItem(position));
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults oReturn = new FilterResults();
                final ArrayList<MediaItem> results = new ArrayList<>();

                if (constraint != null) {
                    try {
                        for (BaseItemRenderer item : oItems) {
                            // Every row is cast to MediaItem; a row of another type throws, the
                            // catch ends the scan, and the matches found up to then are still
                            // returned.
                            MediaItem mitem = (MediaItem) item;
                            // Case-insensitive substring match, e.g. constraint "Cam" matches
                            // "IMG_camera.jpg".
                            if (mitem.getFileName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                                results.add(mitem);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // With a null constraint values stay unset and count is zero, so the full
                    // list is shown.
                    oReturn.values = results;
                    oReturn.count = results.size();
                }

                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Zero matches shows an empty list; no result values show the full list.
                if (results != null && results.values != null) {
                    setItems((ArrayList<BaseItemRenderer>) results.values);
                    notifyDataSetChanged();
                } else {
                    setItems(new ArrayList<>(oItems));
                    notifyDataSetChanged();
                }
            }
        };
    }
}
