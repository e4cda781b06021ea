/*
 * RecyclerView decoration that gives every item the same offset on all four sides, so two
 * neighbours end up twice the offset apart.
 */
package adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemOffsetDecorator extends RecyclerView.ItemDecoration {

	private int mItemOffset;
	
	public ItemOffsetDecorator(int paddingInDp){
		mItemOffset = paddingInDp;
	}
	
	public ItemOffsetDecorator(@NonNull Context context, @DimenRes int itemOffsetId) {
	    // Resolves the dimension resource to whole pixels; the int constructor's value is used as
	    // pixels directly.
	    this(context.getResources().getDimensionPixelSize(itemOffsetId));
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
	    super.getItemOffsets(outRect, view, parent, state);
	    outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
	}
}
