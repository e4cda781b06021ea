/*
 * Forces the switcher's height to 75% of its measured width after normal measuring; for example, a
 * switcher 400 px wide measures 300 px tall.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewSwitcher;

public class MyViewSwitcher extends ViewSwitcher {
    public static final float HEIGHT_RATIO = 0.75f;

    public MyViewSwitcher(Context context) {
        super(context);
    }

    public MyViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * HEIGHT_RATIO));
    }
}
