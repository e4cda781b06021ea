/*
 * A RecyclerView that shows a separate empty view while its adapter has no items, and that can
 * measure itself at full content height. An observer on the current adapter checks for emptiness
 * again on each onChanged notification, and setAdapter moves that observer from the old adapter to
 * the new one. When expanded, onMeasure measures with the largest height spec and writes the
 * result into the layout params.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {
    @Nullable
    View emptyView;
    private boolean expanded = false;
    final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            checkIfEmpty();
        }
    };

    public MyRecyclerView(@NonNull Context context) {
        super(context);
    }

    public MyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void checkIfEmpty() {
        if (emptyView != null) {
            // With no adapter the empty view is hidden; it shows only when an adapter reports zero
            // items.
            emptyView.setVisibility((getAdapter() != null && getAdapter().getItemCount() <= 0)
                    ? VISIBLE : GONE);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        if (isExpanded()) {
            // Measure at full content height so every item is shown
            super.onMeasure(
                    widthSpec,
                    MeasureSpec.makeMeasureSpec(
                            MEASURED_SIZE_MASK,
                            MeasureSpec.AT_MOST
                    )
            );
            // Layout params must already be set here; the measured full height becomes the fixed
            // layout height.
            getLayoutParams().height = getMeasuredHeight();
        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkIfEmpty();
    }

    public void setEmptyView(@Nullable View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    public void setExpanded(boolean expanded) {
        // Takes effect on the next measure pass; no relayout is requested here.
        this.expanded = expanded;
    }
}
