/*
 * A RelativeLayout that can sit in checkable lists, showing a child check image and a checked
 * background while its state is checked.
 */
package library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obbemex.videolocker.R;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

	private boolean mChecked;
	private Drawable mForegroundSelector;

	public CheckableRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CheckableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public boolean isChecked() {
		return mChecked;
	}

	/**
	 * Expects a child ImageView with id check; each call shows or hides it and sets or clears the
	 * ic_checked background to match the new state.
	 */
	public void setChecked(boolean checked) {
		mChecked = checked;
		ImageView checkView = ((ImageView) findViewById(R.id.check));
		if (checked) {
			checkView.setVisibility(View.VISIBLE);
		} else {
			checkView.setVisibility(View.GONE);
		}
		setBackgroundDrawable(checked ? getResources().getDrawable(
				R.drawable.ic_checked) : null);
	}

	/**
	 * Goes through setChecked so the views update along with the flag.
	 */
	public void toggle() {
		setChecked(!mChecked);
	}
}
