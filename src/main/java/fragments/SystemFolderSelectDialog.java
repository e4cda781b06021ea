/*
 * Shows the folders stored in the database as a single-choice list. It preselects the folder whose
 * id was passed in and reports the user's choice through onSetFolderListener. Folders load in
 * onCreate from the DbAdapter singleton, and onCreateDialog turns their names into list items. The
 * positive button hands back the chosen CFolder, and the negative button dismisses the dialog and
 * asks the listener to create a folder. Cancelling calls the listener's onCancel.
 */
package fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obbemex.videolocker.R;

import database.DbAdapter;

import folders.CFolder;

import java.util.ArrayList;

import util.MDialogHelper;

public class SystemFolderSelectDialog extends DialogFragment {


    /**
     * -1 means no folder is preselected, so the first row is chosen.
     */
    private long selectedId = -1;
    private ArrayList<CFolder> folderList;
    DbAdapter dbAdapter;
    private onSetFolderListener mOnSetFolderListener;

    private String title = "";

    public interface onSetFolderListener{
        void createFolder();
        void setFolder(CFolder folder);
        void onCancel();
    }

    private int getSelectedPos(){
        // Returns the position of the folder with selectedId, or 0 when none is set or no folder
        // matches; for example, ids [4, 9, 12] with selectedId 9 give 1.
        if(selectedId == -1){
            return 0;
        }
        for(int i = 0; i < folderList.size(); i++){
            if(folderList.get(i).getId() == selectedId){
                return i;
            }
        }
        return 0;
    }

    private String[] getStringArrays(ArrayList<CFolder> folders){
        String[] sArr = new String[folders.size()];
        int i = 0;
        for(CFolder folder:folders){
            sArr[i] = folder.getName();
            i++;
        }
        return sArr;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The list is read once here, so folders added while the dialog is open are not shown.
        dbAdapter  = DbAdapter.getSingleInstance();
        folderList = dbAdapter.getFolderArrays();
    }

    private int selectedInd;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null result from the adapter becomes an empty list, so the code below can run on it
        // safely.
        if(folderList == null){
            folderList = new ArrayList<CFolder>();
        }
        String[] folders = getStringArrays(folderList);
        int sel = getSelectedPos();
        selectedInd = sel;

        MaterialDialog.Builder builder = MDialogHelper.getBuilder(getActivity());
        builder.items(folders);
        // The single-choice callback then fires on each tap, so selectedInd follows the last
        // tapped row before OK is pressed.
        builder.alwaysCallSingleChoiceCallback();
        builder.itemsCallbackSingleChoice(sel, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                selectedInd = which;
                return true;
            }
        });
        builder.title(title);
        builder.positiveText(getString(R.string.ok));
        builder.negativeText(getString(R.string.new_folder));
        builder.callback(new MaterialDialog.ButtonCallback(){
            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                // The dialog closes before createFolder runs, and no folder is passed to the
                // listener.
                dismiss();
                if(mOnSetFolderListener != null){
                    mOnSetFolderListener.createFolder();
                }
            }

            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                // With no folders, OK does nothing, because selectedInd would otherwise index an
                // empty list.
                if(mOnSetFolderListener != null && folderList.size() > 0){
                    mOnSetFolderListener.setFolder(folderList.get(selectedInd));
                }
            }
        });

        builder.cancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(mOnSetFolderListener != null){
                    mOnSetFolderListener.onCancel();
                }
            }
        });

        return builder.build();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancellation also reaches the builder's cancelListener above, and both paths call the
        // listener's onCancel.
        if(mOnSetFolderListener != null){
            mOnSetFolderListener.onCancel();
        }
    }

    @SuppressLint("ValidFragment")
    public SystemFolderSelectDialog(long id, String title) {
        this.selectedId = id;
        this.title = title;
    }

    public SystemFolderSelectDialog() {
    }

    public void setFolderListener(onSetFolderListener listener){
        mOnSetFolderListener = listener;
    }
}
