/*
 * Clips an ImageView to a rounded rectangle through its outline: both constructors install an
 * outline provider and switch outline clipping on.
 */
package ui;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * ImageView whose image is clipped to rounded corners.
 */
public class RoundedImageView extends ImageView {
    private static final float CORNER_RADIUS_DP = 4f;

    public RoundedImageView(@NonNull Context context) {
        super(context);
        initialise();
    }

    public RoundedImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    private void initialise() {
        // Computed once in pixels, e.g. 4 dp × density 2 = 8 px, so the corners keep one physical
        // size on any screen.
        final float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Reads the view size on each call, so the outline follows the bounds after
                // layout.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
