/*
 * Adapts a plain Context to ContextWrapper, returning the same context from getContext and
 * getRealContext and its resolver from getContentResolver; it holds no activity or fragment.
 */
package storage.scopedstorage.context;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

public class MyContextWrapper implements ContextWrapper<Context> {

    private Context context;

    public MyContextWrapper(Context context) {
        this.context = context;
    }


    @Override
    public ContentResolver getContentResolver() {
        return context.getContentResolver();
    }


    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

    }

    @Override
    public Context getRealContext() {
        return context;
    }
}
