/*
 * Adapts an Activity to ContextWrapper: the activity serves as the Context, the resolver source
 * and the real context, and startActivityForResult launches from it, so results arrive in that
 * activity's onActivityResult.
 */
package storage.scopedstorage.context;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

public class ActivityContextWrapper implements ContextWrapper<Activity> {

    private Activity activity;

    public ActivityContextWrapper(Activity activity) {
        this.activity = activity;
    }


    @Override
    public ContentResolver getContentResolver() {
        return activity.getContentResolver();
    }


    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public Activity getRealContext() {
        return activity;
    }
}
