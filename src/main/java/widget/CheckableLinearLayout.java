/*
 * A LinearLayout that acts as one Checkable and mirrors its checked state onto every Checkable
 * view it contains. After inflation it collects those views from its whole subtree. setChecked
 * updates them all and then refreshes this layout's drawable state, so a background selector can
 * show state_checked. Views added after inflation are not in the collected list and are not
 * updated.
 */
package widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CheckableLinearLayout extends LinearLayout implements Checkable {
    private List<Checkable> checkableViews;
    private boolean isChecked;

    private int backgroundResourceId;
    /**
     * Read by initialise, where index 0 of the styled attributes corresponds to
     * android:background.
     */
    int[] attrsArray = new int[] { android.R.attr.background };

    private static final int[] CheckedStateSet = {
            android.R.attr.state_checked
    };

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise(context, attrs);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        initialise(context, attrs);
    }

    public void setBackground() {
    }

    /**
     * Recursive search: any Checkable is recorded, and any ViewGroup, Checkable or not, has its
     * children searched as well.
     */
    private void findCheckableChildren(View v) {

        if (v instanceof Checkable) {
            checkableViews.add((Checkable) v);
        }

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;

            for (int i = 0; i < vg.getChildCount(); ++i) {
                findCheckableChildren(vg.getChildAt(i));
            }
        }
    }

    private void initialise(Context context, AttributeSet attrs) {
        isChecked = false;
        checkableViews = new ArrayList<Checkable>(5);

        // The TypedArray is recycled straight after the read and must not be used afterwards.
        TypedArray ta = context.obtainStyledAttributes(attrs, attrsArray);
        backgroundResourceId = ta.getResourceId(0, 0);
        ta.recycle();
    }

    public CheckableLinearLayout(Context context, int i) {
        super(context);
        initialise(context, null);
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot so that mergeDrawableStates can append state_checked to the
        // array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (isChecked()) {
            mergeDrawableStates(drawableState, CheckedStateSet);
        }

        return drawableState;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children from XML exist only once inflation has finished, which is why the search
        // happens here and not in a constructor.
        for (int i = 0; i < getChildCount(); ++i) {
            findCheckableChildren(getChildAt(i));
        }

    }

    @Override
    public void setChecked(boolean checked) {
        // Stored before the children and the drawable state are updated, so onCreateDrawableState
        // sees the new value during refreshDrawableState.
        isChecked = checked;

        setBackground();

        for (Checkable c : checkableViews) {
            c.setChecked(isChecked);
        }

        refreshDrawableState();
    }

    @Override
    public void toggle() {
        // Delegates to setChecked so children and the drawable state follow the new value.
        setChecked(!isChecked);
    }

}
