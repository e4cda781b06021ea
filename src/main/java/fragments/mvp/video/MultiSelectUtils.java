package fragments.mvp.video;

import android.view.View;
import android.widget.Checkable;

import com.obbemex.videolocker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the checked state of the shown items by adapter position. The list is kept by reference,
 * so a caller that sorts it in place keeps the positions in step.
 */
public class MultiSelectUtils<T extends Checkable> {
    private List<T> items = Collections.emptyList();

    public void setItems(List<T> items) {
        this.items = items;
    }

    public T getItemAtPosition(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    public List<T> getCheckedItems() {
        List<T> checked = new ArrayList<>();
        for (T item : items) {
            if (item.isChecked()) {
                checked.add(item);
            }
        }
        return checked;
    }

    public int getSelectedItemsCount() {
        return getCheckedItems().size();
    }

    public void setAllItemsChecked(boolean state) {
        for (T item : items) {
            item.setChecked(state);
        }
    }

    /**
     * Unchecks everything when all items are checked, otherwise checks them all.
     */
    public void toggleAll() {
        setAllItemsChecked(getSelectedItemsCount() != items.size());
    }

    /**
     * Toggles the item at the position; the cell's container shows the new state.
     */
    public void toggleItem(View itemView, int position) {
        T item = getItemAtPosition(position);
        if (item == null) {
            return;
        }
        item.toggle();
        itemView.findViewById(R.id.container).setSelected(item.isChecked());
    }
}
