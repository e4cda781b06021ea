/*
 * Keeps an ImageItem list in a fragment with setRetainInstance(true), so the list reference
 * survives activity recreation; it stays null until setImageItems is called.
 */
package fragments;

import albums.ImageItem;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class RetainedBaseFragment extends Fragment {
    private ArrayList<ImageItem> imageItems;

    public ArrayList<ImageItem> getImageItems() {
        return imageItems;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public void setImageItems(ArrayList<ImageItem> imageItems) {
        this.imageItems = imageItems;
    }
}
