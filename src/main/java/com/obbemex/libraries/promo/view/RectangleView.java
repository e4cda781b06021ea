/*
 * Custom view that draws a slanted parallelogram in onDraw. It rebuilds its drawable from the
 * view's current size whenever that size changes.
 */
package com.obbemex.libraries.promo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

public class RectangleView extends View {
    private ShapeDrawable mDrawable;

    private int mColor = 0xff74ac23;

    public RectangleView(Context context) {
        super(context);

        init(300, 50);
    }

    public RectangleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Before layout, getWidth and getHeight return 0, so this drawable has no area until
        // onSizeChanged rebuilds it with the measured size.
        init(getWidth(), getHeight());
    }

    private PathShape getPathShape(int width, int height) {
        int space = height / 2;
        Path path = new Path();
        path.moveTo(space, 0);
        path.lineTo(width, 0);
        path.lineTo(width - space, height);
        path.lineTo(0, height);
        path.lineTo(space, 0);

        return new PathShape(path, width, height);
    }

    /**
     * Replaces the drawable on each call, reads mColor at that moment and bounds the shape to the
     * given size.
     */
    void init(int width, int height) {
        mDrawable = new ShapeDrawable(getPathShape(width, height));
//        Drawable with a solid color
        mDrawable.getPaint().setColor(mColor);
//        Position and size Drawable inside View
        mDrawable.setBounds(0, 0, width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawable != null)
            mDrawable.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        init(getWidth(), getHeight());
    }

    /**
     * Only init reads the stored colour, so the new colour is drawn after the next size change.
     */
    public void setColor(@ColorInt int color) {
        mColor = color;
    }
}
