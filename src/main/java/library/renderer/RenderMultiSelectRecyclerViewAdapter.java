/*
 * Tracks checked rows by adapter position in a SparseBooleanArray. Checking, unchecking and
 * toggling update the array and ask RecyclerView to rebind the row, and onBindViewHolder turns the
 * stored state into the row view's activated state only in multiple choice mode. The set can be
 * saved to and restored from a Bundle under the key selectedItems.
 */
package library.renderer;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

public class RenderMultiSelectRecyclerViewAdapter extends RenderRecyclerViewAdapter {

    public final static int CHOICE_MODE_MULTIPLE = 2;
    public final static int CHOICE_MODE_SINGLE = 1;

    protected Context mContext;
    private SparseBooleanArray selectedItems;
    private int mChoiceMode;

    public RenderMultiSelectRecyclerViewAdapter(Context context, List<BaseItemRenderer> items, IRenderFactory renderFactory) {
        super(context, items, renderFactory);

        selectedItems = new SparseBooleanArray();
        // Single mode is the default, so rows show no activation until setChoiceModeMultiple is
        // called.
        mChoiceMode = CHOICE_MODE_SINGLE;
    }

    @Override
    public void onBindViewHolder(RenderViewHolder<BaseItemRenderer> holder, int position) {
        super.onBindViewHolder(holder, position);
        // In single mode the flag is reset on every bind, since a recycled view may still carry it
        // from an earlier row.
        if (mChoiceMode == CHOICE_MODE_MULTIPLE)
            holder.itemView.setActivated(selectedItems.get(position, false));
        else
            holder.itemView.setActivated(false);
    }

    /**
     * A new list drops the selection, since its positions belong to the old list.
     */
    @Override
    public void changeData(List<BaseItemRenderer> renderers) {
        selectedItems.clear();
        super.changeData(renderers);
    }


    /**
     * Return true if the position is currently selected
     */
    public boolean isSelected(int position) {
        return getCheckedItemsPositions().contains(position);
    }

    /**
     * Uncheck the position
     */
    public void clearSelection(int position) {
        if(selectedItems.get(position, false)) {
            selectedItems.delete(position);
        }
        notifyItemChanged(position);
    }

    /**
     * Uncheck all the list
     */
    public void clearSelections() {
        // Positions are copied before clearing so each previously checked row can still be rebound
        // afterwards.
        List<Integer> selection = getCheckedItemsPositions();
        selectedItems.clear();
        for (Integer i : selection) {
            notifyItemChanged(i);
        }
    }

    /**
     * Return the current number of checked items position
     */
    public int getCheckedItemCount() {
        // Counts keys; unchecking in this class always deletes the key rather than storing false,
        // so this equals the number of rows checked here.
        return selectedItems.size();
    }

    /**
     * Return the array of checked ID items
     */
    public long[] getCheckedItemIds() {
        List<Integer> positions = getCheckedItemsPositions();
        final int count = positions.size();
        long[] ids = new long[count];
        for (int i=0; i<count; i++) {
            // Keys come back in ascending position order, so ids follow row order; e.g. checking
            // positions 4 then 1 gives the ids of rows 1 and then 4.
            ids[i] = getItem(positions.get(i)).getItemId();
        }

        return ids;
    }

    /**
     * Return the List of Integer where the position is checked
     */
    public List<Integer> getCheckedItemsPositions() {
        List<Integer> selection = new ArrayList<>(selectedItems.size());
        for (int i=0; i<selectedItems.size(); i++) {
            selection.add(selectedItems.keyAt(i));
        }
        return selection;
    }

    public SparseBooleanArray getCheckedItemsPositionsArray() {
        // The live array, not a copy: changes made through it skip notifyItemChanged.
        return selectedItems;
    }

    public void onRestoreInstanceState(Bundle instance) {
        if(instance != null && instance.containsKey("selectedItems")) {
            // Replaces the whole selection without notifying, so rows show the restored state only
            // on their next bind.
            selectedItems = (SparseBooleanArray) instance.getParcelable("selectedItems");
        }
    }

    public void saveInstanceState(Bundle instance) {
        // The array is wrapped in SparseBooleanArrayParcelable so it can be stored as a
        // Parcelable.
        instance.putParcelable("selectedItems", new SparseBooleanArrayParcelable(selectedItems));
    }

    /**
     * Set the choice mode to multiple selection
     */
    public void setChoiceModeMultiple() {
        mChoiceMode = CHOICE_MODE_MULTIPLE;
    }

    /**
     * Set the choice mode to Single selection
     * It clear the current selection
     */
    public void setChoiceModeSingle() {
        mChoiceMode = CHOICE_MODE_SINGLE;
        // Goes through clearSelections so each formerly checked row is rebound and its activated
        // state reset.
        clearSelections();
    }

    /**
     * Set the item as checked
     */
    public void setItemChecked(int position) {
        selectedItems.put(position, true);
        notifyItemChanged(position);
    }

    public void setItemChecked(int position, boolean checked) {
        // Storing and then deleting leaves no key for false, e.g. setItemChecked(3, false) removes
        // position 3 entirely.
        selectedItems.put(position, checked);
        if(!checked) {
            selectedItems.delete(position);
        }
        notifyItemChanged(position);
    }

    public void toggleSelection(int position) {
        if(selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }
}
