/*
 * RecyclerView adapter that holds item models, asks the factory for a holder matching each item's
 * view type, and binds by passing the item and a shared map of extras to the holder. The list
 * passed in is used as is, so edits to it, add and clear all need a notify call from the caller.
 */
package library.renderer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

public class RenderRecyclerViewAdapter extends RecyclerView.Adapter<RenderViewHolder<BaseItemRenderer>> {
    private List<BaseItemRenderer> mItems;
    private LayoutInflater mInflater;
    private RenderViewHolder.RenderClickListener mListener;
    private IRenderFactory mFactory;
    /**
     * Extras handed to every render call, e.g. a value added with addExtra reaches all rows on
     * their next bind.
     */
    private HashMap<String, Object> maps;

    public RenderRecyclerViewAdapter(Context context, List<BaseItemRenderer> mItems, IRenderFactory renderFactory) {
        this.mItems = mItems;
        mFactory = renderFactory;
        mInflater = LayoutInflater.from(context);
        maps = new HashMap<>();
    }


    /**
     * Adds the item without notifying the adapter
     */
    public void add(BaseItemRenderer renderer) {
        mItems.add(renderer);
    }

    public void addExtra(String key, Object value) {
        maps.put(key, value);
    }

    /**
     * Changed the whole data
     */
    public void changeData(List<BaseItemRenderer> renderers) {
        mItems = renderers;
        notifyDataSetChanged();
    }

    public void clear() {
        mItems.clear();
    }

    public void clearExtras() {
        maps.clear();
    }

    public BaseItemRenderer getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public long getItemId(int position) {
        return mItems.get(position).getItemId();
    }

    @Override
    public int getItemViewType(int position) {
        // The type returned here is the key the factory looks up in onCreateViewHolder.
        return mItems.get(position).getItemViewType();
    }

    /**
     * Return the List associated which could be modified
     */
    public List<BaseItemRenderer> getItems() {
        return mItems;
    }

    public void setItems(List<BaseItemRenderer> items) {
        mItems = items;
    }

    @Override
    public void onBindViewHolder(RenderViewHolder<BaseItemRenderer> holder, int position) {

        holder.render(mItems.get(position), maps);
    }

    @Override
    public RenderViewHolder<BaseItemRenderer> onCreateViewHolder(ViewGroup parent, int viewType) {
        RenderViewHolder holder = mFactory.create(mInflater, parent, viewType);
        if (holder == null) {
            // The factory returns null when reflection cannot build the holder; failing here names
            // the view type that broke.
            throw new NullPointerException("Unable to create type: " + viewType);
        }

        // The listener is attached only at creation, so setListener affects holders created
        // afterwards, not ones already built.
        holder.setListener(mListener);

        return holder;
    }

    public void setListener(RenderViewHolder.RenderClickListener listener) {
        mListener = listener;
    }

}
