/*
 * Grid decoration with separate inner and outer spacing: each item gets spacing on its right and
 * bottom, and the first row, first column and last column take edgeSpacing on their outer side
 * instead. RecyclerView zeroes the rect before each call, so sides not set here stay 0.
 */
package adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecorationNew extends RecyclerView.ItemDecoration{
    private int spanCount ;
    private int spacing ;
	private int edgeSpacing;

    public SpacingItemDecorationNew(int spanCount, int spacing, int edgeSpacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount ;

		outRect.right = outRect.bottom = spacing;

        if (position < spanCount) { // top edge
            outRect.top = edgeSpacing;
        } 
		if(column==0){// left edge
			outRect.left=edgeSpacing;
		}

		// With spanCount 1, column 0 is both first and last, so the single column gets edgeSpacing
		// on both sides.
		if(column==(spanCount-1)){//right edge
			outRect.right=edgeSpacing;
		}
			
    }
}
