/*
 * Multi-select adapter base that keeps a full copy of its rows in oItems for filtering and leaves
 * the Filter itself to subclasses through createFilter.
 */
package library.renderer;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

public abstract class RenderMultiSelectFilterableRecyclerViewAdapter extends RenderMultiSelectRecyclerViewAdapter implements Filterable {

    protected List<BaseItemRenderer> oItems;

    public RenderMultiSelectFilterableRecyclerViewAdapter(Context context, List<BaseItemRenderer> items, IRenderFactory renderFactory) {
        super(context, items, renderFactory);

        oItems = new ArrayList<>(items);

    }


    @Override
    public void changeData(List<BaseItemRenderer> renderers) {
        super.changeData(renderers);
        // super.changeData clears the selection and installs the new list; the copy is refreshed
        // afterwards so filters start from the new data.
        oItems = new ArrayList<>(renderers);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return createFilter();
    }

    public abstract Filter createFilter();

}
