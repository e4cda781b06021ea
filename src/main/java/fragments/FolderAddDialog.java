/*
 * Shows a one-field dialog that either creates a new storage folder or just returns the typed name
 * to its caller, depending on the mode. onCreateDialog inflates the field, restores the mode, the
 * initial text and the typed text from saved state, and wires the save button. onSaveInstanceState
 * writes those same three keys, so a recreated dialog resumes where it left off. In save mode a
 * press creates the folder and a thumbnails folder inside it, inserts a database row and notifies
 * the listener; in get mode it only passes the path and name on.
 */
package fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.obbemex.videolocker.Common;
import com.obbemex.videolocker.R;
import com.iangclifton.android.floatlabel.FloatLabel;
import com.norbsoft.typefacehelper.TypefaceHelper;

import database.DbAdapter;

import folders.CFolder;

import library.FileUtils;
import library.ToastUtils;

import util.MDialogHelper;

public class FolderAddDialog extends DialogFragment {

    private DbAdapter dbAdapter;
    private FloatLabel folderName;
    private View mView;
    private String initText = "";
    private MODE OP_MODE = MODE.SAVE_MODE;

    private onFinish mOnFinishListener;

    /**
     * Callbacks for the save button. In save mode the listener receives the path, then the path
     * with the new database row id; in get mode it receives the path, then the text as typed. The
     * listener must be set through setOnFinishListener before the button is pressed.
     */
    public interface onFinish {
        void onFinishCalled();
        void onFinishCalled(String folderName, long id);
        void onFinishCalled(String folderName);
        void onFinishFolderName(String folderName);
    }
    
    public enum MODE {
        SAVE_MODE, GET_MODE
    }
    
    public FolderAddDialog () {
        
    }
    
    @SuppressLint("ValidFragment")
    public FolderAddDialog (MODE mode) {
        OP_MODE = mode;
    }
    
    @SuppressLint("ValidFragment")
    public FolderAddDialog (MODE mode, String text) {
        OP_MODE = mode;
        initText = text;
    }
    
    
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        mView = LayoutInflater.from(getActivity()).inflate(R.layout.folder_add, null);
        TypefaceHelper.typeface(mView);
        
        folderName = mView.findViewById(R.id.etFolderName);

        if (savedInstanceState != null) {
            // MODE.valueOf throws on a string that is not a constant name; onSaveInstanceState
            // stores OP_MODE.name(), so the round trip always matches.
            OP_MODE = MODE.valueOf(savedInstanceState.getString("mode"));
            initText = savedInstanceState.getString("init_text");
            // Restore the typed text
            folderName.getEditText().setText(savedInstanceState.getString("text"));
        }
        
        String title;
        // An empty initial text means a new folder is being created. Otherwise the dialog edits an
        // existing name and prefills the field on first creation only, so typed text restored
        // just above is kept.
        if (initText.length() == 0) {
            title = getString(R.string.create_new_folder);
        } else {
            title = getString(R.string.menu_edit_folder);
            if (savedInstanceState == null) {
                folderName.getEditText().setText(initText);
            }
        }
        
        // Get the database adapter
        dbAdapter = DbAdapter.getSingleInstance();
        
        // autoDismiss(false) keeps the dialog open after a press, so an error toast leaves the
        // user's text in place; only a successful save dismisses it.
        return MDialogHelper.getBuilder(getActivity())
                .title(title)
                .customView(mView, false).positiveText(R.string.save)
                .theme(Theme.DARK)
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback () {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);

                        // Whitespace-only input is rejected, but the path and database record are
                        // built from the untrimmed text, so a name typed as " clips" keeps its
                        // leading space.
                        if (folderName.getEditText().getText().toString().trim().length() > 0) {
                            String dir = Common.getFullPath(getContext(),folderName.getEditText().getText()
                                    .toString());
                            // Only save mode touches storage and the database; get mode leaves the
                            // dialog open and lets the caller decide what to do with the path and
                            // raw text.
                            if (OP_MODE == MODE.SAVE_MODE) {
                                // An existing folder at the computed path is reported as an error
                                // rather than reused.
                                if (!FileUtils.isFolderExists(dir)) {// New
                                                                     // folder.
                                    if (FileUtils.createFolder(dir)) {
                                        // The thumbnails folder is created only after the main
                                        // folder succeeds, and its own result is not checked.
                                        FileUtils.createFolder(Common.getThumbsPath(dir));
                                        // Add a database record
                                        long insert = dbAdapter.createFolder(new CFolder(0, folderName
                                                .getEditText().getText().toString(), dir, false));
                                        mOnFinishListener.onFinishCalled(dir);
                                        mOnFinishListener.onFinishCalled(dir, insert);
                                        // Dismissing through the fragment, rather than the
                                        // MaterialDialog passed in, also removes the fragment from
                                        // its manager.
                                        getOuterClass().dismiss();
                                    } else {
                                        ToastUtils.show(getActivity(), R.string.err_create_fail);
                                    }
                                } else {
                                    ToastUtils.show(getActivity(), R.string.err_folder_exists);
                                }
                            } else {
                                // Return pars to the caller
                                mOnFinishListener.onFinishCalled(dir);
                                mOnFinishListener.onFinishFolderName(folderName.getEditText()
                                        .getText().toString());
                            }
                        } else {
                            ToastUtils.show( getActivity(), R.string.err_folder_empty);
                        }
                    }
                }).build();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("mode", OP_MODE.name());
        savedInstanceState.putString("init_text", initText);
        // The typed text is saved apart from initText, so an edit in progress survives recreation
        // and is not replaced by the prefill.
        savedInstanceState.putString("text", folderName.getEditText().getText().toString());
    }
    
    public void setOnFinishListener (onFinish listener) {
        mOnFinishListener = listener;
    }

    /**
     * Gives the anonymous button callback an explicit reference to the enclosing fragment.
     */
    private FolderAddDialog getOuterClass() {
        return FolderAddDialog.this;
    }
    
}
