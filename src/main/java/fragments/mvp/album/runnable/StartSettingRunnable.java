/*
 * Launches SettingsActivity from the given activity when run. It asks for a result under the
 * stored request code, so the activity's result handler can match the returning result to this
 * launch.
 */
package fragments.mvp.album.runnable;

import android.app.Activity;
import android.content.Intent;

import fragments.mvp.settings.SettingsActivity;

public class StartSettingRunnable implements Runnable{
    private Activity activity;
    private final int requestCode;

    public StartSettingRunnable(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity,SettingsActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }
}
