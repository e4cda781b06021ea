/*
 * Adapts a Fragment to ContextWrapper, launching through the fragment so results return to its own
 * onActivityResult.
 */
package storage.scopedstorage.context;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class FragmentContextWrapper implements ContextWrapper<Fragment> {

    private final Fragment fragment;

    public FragmentContextWrapper(Fragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public ContentResolver getContentResolver() {
        // Goes through getContext(), which is null while the fragment is detached, so this call
        // needs an attached fragment or it throws NullPointerException.
        return getContext().getContentResolver();
    }


    /**
     * Return the Context this fragment is currently associated with.
     */
    @Nullable
    @Override
    public Context getContext() {
        return fragment.getContext();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public Fragment getRealContext() {
        return fragment;
    }
}
