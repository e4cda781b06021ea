package util;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.obbemex.videolocker.R;

public class WindowDimensionAndColumnInfo {
    private final int mWidth;
    private final int mHeight;

    private final int mLandCol;
    private final int mPotCol;

    public WindowDimensionAndColumnInfo(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        mWidth = display.getWidth();
        mHeight = display.getHeight();

        mLandCol = ctx.getResources().getInteger(R.integer.grid_col_num_land);
        mPotCol = ctx.getResources().getInteger(R.integer.grid_col_num_potrait);
    }

    /**
     * Get screen height
     *
     * @return screen height in pixels
     */
    public int getHeight() {
        return mHeight;
    }

    /**
     * Get landscape number of column
     *
     * @return grid column number for land orientation
     */
    public int getLandCol() {
        return mLandCol;
    }

    /**
     * Get portrait number of column
     *
     * @return grid column number for portrait orientation
     */
    public int getPotCol() {
        return mPotCol;
    }

    /**
     * Get screen width
     *
     * @return screen width size in pixels
     */
    public int getWidth() {
        return mWidth;
    }
}
