/*
 * RecyclerView decoration that pads every item by the same offset on all four sides. The
 * four-argument constructor also records a span count and resolves an edge offset resource, while
 * getItemOffsets sets each side to mItemOffset.
 */
package adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemOffsetDecoratorNew extends RecyclerView.ItemDecoration {
	private int spanCount;
	private int mItemOffset;
	private int mEdgeOffset;
	
	/**
	 * This constructor leaves spanCount at 0, so getItemOffsets takes the column as 0.
	 */
	public ItemOffsetDecoratorNew(int paddingInDp){
		mItemOffset = paddingInDp;
	}
	
	public ItemOffsetDecoratorNew(@NonNull Context context,int spanCount, @DimenRes int itemOffsetId, @DimenRes int edgeOffsetId) {
	    this(context.getResources().getDimensionPixelSize(itemOffsetId));
	    this.spanCount = spanCount;
	    mEdgeOffset = context.getResources().getDimensionPixelSize(edgeOffsetId);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int p = parent.getChildAdapterPosition(view);
		int column = spanCount > 0 ? p % spanCount : 0;

	    // With an offset of 8 px, each item gets 8 on every side, giving 16 px between neighbours
	    // and 8 px at the list's edges.
	    outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
	}
}
