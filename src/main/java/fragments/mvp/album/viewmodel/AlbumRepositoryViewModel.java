/*
 * Holds the album folder list as LiveData loaded from the database. getFolders creates and fills
 * it on the first call and returns the same instance afterwards; refreshFolders reloads it so
 * observers see the new list.
 */
package fragments.mvp.album.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import database.DbAdapter;

import folders.CFolder;

import java.util.ArrayList;

public class AlbumRepositoryViewModel extends ViewModel {
    private DbAdapter dbAdapter;
    private MutableLiveData<ArrayList<CFolder>> folderLiveData;

    public AlbumRepositoryViewModel(){
        dbAdapter = DbAdapter.getSingleInstance();
    }

    public MutableLiveData<ArrayList<CFolder>> getFolders() {
        if(folderLiveData == null){
            folderLiveData = new MutableLiveData<>();
            folderLiveData.setValue(dbAdapter.getFolderArrays());
        }
        return folderLiveData;
    }

    /**
     * Also creates the LiveData if getFolders was never called, so the two can be called in either
     * order.
     */
    public void refreshFolders(){
        if(folderLiveData == null){
            folderLiveData = new MutableLiveData<>();
        }
        folderLiveData.setValue(dbAdapter.getFolderArrays());
    }
}
