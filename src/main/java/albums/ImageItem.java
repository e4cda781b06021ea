/*
 * Holds one media file for a selectable grid: its id string, path, optional thumbnail path and
 * checked flag, all changed through setters. moveFileTo moves the file into a destination folder
 * under the name FileUtils.getUniqueFileName returns for that folder, then tries to move the
 * thumbnail under the same name, so setThumbPath must be called before it.
 */
package albums;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.obbemex.videolocker.Common;
import com.obbemex.videolocker.R;

import java.io.File;

import library.FileUtils;
import library.ToastUtils;

public class ImageItem {

    private String path;
    private String thumbPath;
    private String _id;
    /**
     * A selection flag that only the setter and isChecked touch here.
     */
    private boolean isChecked;

    public String getPath() {
        return path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String get_id() {
        return _id;
    }

    public ImageItem(String _id, String path) {
        this._id = _id;
        this.path = path;
    }

    private int getThumbnailSize(Context context) {
        Display display = ((WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        int screen_width = display.getWidth();
        int screen_height = display.getHeight();

        boolean isLandscape = screen_width >= screen_height;

        int landColCount = context.getResources().getInteger(R.integer.grid_col_num_land);
        int portColCount = context.getResources().getInteger(R.integer.grid_col_num_potrait);

        int thumW = isLandscape ? screen_width / landColCount : screen_height / landColCount;
        int thumH = isLandscape ? screen_height / portColCount : screen_width / portColCount;

        return Math.max(thumW, thumH);
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Uses File.renameTo, which returns false instead of throwing when a move cannot happen, for
     * example across file systems. thumbPath must be non-null, since new File(null) throws
     * NullPointerException. Only the main file decides the result: a failed thumbnail move is
     * logged and true is still returned.
     */
    public boolean moveFileTo(String destinationPath) {
        File fileOrigin = new File(getPath());
        File thumbFileOrigin = new File(getThumbPath());
        File fileNew = new File(destinationPath);
        File thumbFileNew = new File(Common.getThumbsPath(destinationPath));
    
        // Computed once and used for both moves, so the thumbnail placed under
        // Common.getThumbsPath(destinationPath) shares the moved file's new name.
        String newFileName = FileUtils.getUniqueFileName(destinationPath, fileOrigin.getName(), "");
        boolean isMoved = fileOrigin.renameTo(new File(fileNew,newFileName));
        // The thumbnail move is attempted only when the main file move succeeds.
        boolean isThumbMoved = isMoved && thumbFileOrigin.renameTo(new File(thumbFileNew, newFileName));
        
        if(!isMoved) return false;
        if(!isThumbMoved) ToastUtils.log("Thumb Moved Failed");
        
        return true;
    }
}
