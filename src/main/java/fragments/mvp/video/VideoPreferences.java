/*
 * Keeps two settings in the default SharedPreferences: whether the play-video notice is shown,
 * which is true until it is turned off, and the chosen default export folder. Writes use commit,
 * so they finish before the method returns.
 */
package fragments.mvp.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class VideoPreferences {
    private final SharedPreferences mPrefs;

    public VideoPreferences(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isVideoShownMessageOn() {
        return mPrefs.getBoolean("mVideoShow", true);
    }

    public void setDefaultExportFolderLocation(String location) {
        mPrefs.edit().putString("mDefaultLocation", location).commit();
    }

    public void setShowPlayVideoMessageOff() {
        mPrefs.edit().putBoolean("mVideoShow", false).commit();
    }
}
