/*
 * Static helpers for the album screen: reading the folder-lock preference and converting folders
 * into renderer items.
 */
package fragments.mvp.album;

import android.content.Context;
import android.preference.PreferenceManager;

import folders.CFolder;

import java.util.ArrayList;
import java.util.List;

import library.renderer.BaseItemRenderer;

public class AlbumUtils {

    public static boolean isFolderLocked(Context context) {
        // Reads `mLockFolder`, which is false when the preference was never set.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("mLockFolder", false);
    }

    /**
     * Returns a new list holding the same folder objects; empty input gives an empty list.
     */
    public static List<BaseItemRenderer> toItemRenderer(ArrayList<CFolder> folders) {
        List<BaseItemRenderer> itemRenderers = new ArrayList<>();
        for (CFolder folder: folders) {
            itemRenderers.add(folder);
        }
        return itemRenderers;
    }
}
