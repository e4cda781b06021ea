/*
 * Builds a solid-colour parallelogram drawable whose top edge is shifted right by half the height,
 * for promo backgrounds.
 */
package com.obbemex.libraries.promo.utils;

import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;

import androidx.annotation.ColorInt;

public class ShapeUtils {

    public static ShapeDrawable getRectanglePromoShape(int width, int height, @ColorInt int color) {
        // For 300 by 50 the corners are (25,0), (300,0), (275,50) and (0,50), so the shape slants
        // by 25 pixels.
        int space = height / 2;
        Path path = new Path();
        path.moveTo(space, 0);
        path.lineTo(width, 0);
        path.lineTo(width - space, height);
        path.lineTo(0, height);
        path.lineTo(space, 0);

        ShapeDrawable sd = new ShapeDrawable(new PathShape(path, width, height));
        sd.getPaint().setColor(color);
        sd.setBounds(0, 0, width, height);
        return sd;
    }

}
