/*
 * Common view over an activity, fragment or plain context: resolver, Context, result-launching and
 * the typed host object.
 */
package storage.scopedstorage.context;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

public interface ContextWrapper<T> {
    ContentResolver getContentResolver();

    Context getContext();

    void startActivityForResult(Intent intent, int requestCode);

    T getRealContext();
}
