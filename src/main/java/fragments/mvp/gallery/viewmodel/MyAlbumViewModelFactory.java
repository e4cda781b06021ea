/*
 * Builds AlbumViewModel, which needs a Context argument. create ignores modelClass, so the cast
 * holds only when AlbumViewModel is requested.
 */
package fragments.mvp.gallery.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class MyAlbumViewModelFactory implements ViewModelProvider.Factory {

    private Context mApplication;

    public MyAlbumViewModelFactory(Context application) {
        mApplication = application;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new AlbumViewModel(mApplication);
    }
}
