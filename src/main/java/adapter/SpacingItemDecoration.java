/*
 * Grid spacing decoration that splits each gap between the two items beside it so every column
 * keeps the same width; includeEdge decides whether the outer edges get spacing too.
 */
package adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration{
    private int spanCount ;
    private int spacing ;
    private boolean includeEdge;

    public SpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount ;
        if(includeEdge) {
            // Example with spanCount 3 and spacing 30: columns 0, 1, 2 get left 30, 20, 10 and
            // right 10, 20, 30, so each inner gap is 10+20 or 20+10 = 30, equal to the outer
            // edges.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) {
                outRect.top = spacing;
            }

            outRect.bottom = spacing;
        }
        else{
            // Same numbers without edges: left 0, 10, 20 and right 20, 10, 0, so inner gaps stay
            // 30 and the outer edges get none.
            outRect.left = column * spacing / spanCount ;
            outRect.right = spacing - (column + 1) * spacing / spanCount ;

            if (position >= spanCount){
                outRect.top = spacing ;
            }
        }
    }
}
