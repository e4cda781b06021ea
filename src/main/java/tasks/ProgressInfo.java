/*
 * Holds a progress count, a total, string extras by key and an optional list of Uris, describing a
 * task's progress or its result.
 */
package tasks;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProgressInfo {
    private ArrayList<Uri> mUris;
    private int progress, total;
    private Map<String, String> maps;

    public ProgressInfo(int p, int t) {
        progress = p;
        total = t;
        maps = new HashMap<>();
    }

    /**
     * Static shorthand for the two-argument constructor.
     */
    public static ProgressInfo get(int p, int t) {
        return new ProgressInfo(p, t);
    }

    public String getExtra(String key) {
        // A missing key gives an empty string rather than null.
        return maps.containsKey(key) ? maps.get(key) : "";
    }

    public ArrayList<Uri> getExtraUris() {
        // Null until setExtraUri is called.
        return mUris;
    }

    public int getProgress() {
        return progress;
    }

    public int getTotal() {
        return total;
    }

    public void setExtra(String key, String value) {
        maps.put(key, value);
    }

    public void setExtraUri(ArrayList<Uri> uris) {
        mUris = uris;
    }

    public void setProgress(int p) {
        progress = p;
    }

    public ProgressInfo() {
        total = 0;
        progress = 0;
    }

    public void setTotal(int t) {
        total = t;
    }
}
