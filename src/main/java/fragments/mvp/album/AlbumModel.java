/*
 * Holds three view models: runners for the delete and export tasks, and a repository view model
 * whose LiveData folder list and refresh call are passed straight through. configure must run
 * before any other method, because each field stays null until then.
 */
package fragments.mvp.album;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import folders.CFolder;

import fragments.mvp.album.tasks.DeleteAlbumTaskRunnerViewModel;
import fragments.mvp.album.tasks.ExportAlbumTaskRunnerViewModel;
import fragments.mvp.album.viewmodel.AlbumRepositoryViewModel;

import java.util.ArrayList;

public class AlbumModel implements IAlbumContract.IModel {
    private DeleteAlbumTaskRunnerViewModel deleteAlbumTaskViewModel;
    private ExportAlbumTaskRunnerViewModel exportAlbumTaskViewModel;
    private AlbumRepositoryViewModel albumRepositoryViewModel;

    @Override
    public void configure(ViewModelStoreOwner vmStoreOwner, Context context) {
        // Each provider returns the instance already kept in the owner's ViewModelStore for that
        // class and creates one only on first request, so repeated configure calls reuse the same
        // objects.
        deleteAlbumTaskViewModel = new ViewModelProvider(vmStoreOwner).get(DeleteAlbumTaskRunnerViewModel.class);
        exportAlbumTaskViewModel = new ViewModelProvider(vmStoreOwner).get(ExportAlbumTaskRunnerViewModel.class);
        albumRepositoryViewModel = new ViewModelProvider(vmStoreOwner).get(AlbumRepositoryViewModel.class);
    }

    @Override
    public DeleteAlbumTaskRunnerViewModel getDeleteTaskRunnerViewModel() {
        return deleteAlbumTaskViewModel;
    }

    @Override
    public ExportAlbumTaskRunnerViewModel getExportTaskRunnerViewModel() {
        return exportAlbumTaskViewModel;
    }

    @Override
    public MutableLiveData<ArrayList<CFolder>> getFolders() {
        return albumRepositoryViewModel.getFolders();
    }

    @Override
    public void refreshFolders() {
        albumRepositoryViewModel.refreshFolders();
    }
}
