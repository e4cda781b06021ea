/*
 * Asks where unhidden items should go, showing a path that starts from the saved default location.
 * The user can replace that path by picking a folder in a separate selector dialog, and a checkbox
 * offers to make the choice the default. onAttach captures the inflater that onCreateDialog later
 * uses and removes any selector fragment restored from an earlier instance. The positive button
 * passes the displayed path and the checkbox state to the listener set with setDialogListener,
 * which must be set before then.
 */
package fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obbemex.videolocker.Common;
import com.obbemex.videolocker.R;
import com.norbsoft.typefacehelper.TypefaceHelper;

import util.MDialogHelper;

public class FolderOptionDialog extends DialogFragment {

    /**
     * Tag under which the selector dialog is shown, and under which onAttach looks it up again.
     */
    private static final String EFOLD_DIALOG = "EFOLD_DIALOG";
    
    private TextView tvSelect;
    private CheckBox cbMakeDefault;
    private DialogListener mDialogListener;
    private LayoutInflater inflater;
    
    /**
     * Tapping the path text opens the folder selector.
     */
    private View.OnClickListener mOnViewClickListener = new View.OnClickListener () {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.selectFolder) {
                setFolder();
            }
        }
        
    };
    
    private DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
        
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case Dialog.BUTTON_POSITIVE:
                    mDialogListener.onPositiveButtonClick(tvSelect.getText().toString(), cbMakeDefault.isChecked());
                    break;
                case Dialog.BUTTON_NEGATIVE:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
        
    };
    
    private void setFolder() {
        // The selector starts at the external storage root. A chosen folder replaces the displayed
        // path, while dismissing without a choice leaves the path unchanged.
        SDFolderSelectDialog folderSelector = new SDFolderSelectDialog (Environment.getExternalStorageDirectory().getPath(), 1, true);
        folderSelector.setFolderListener(new SDFolderSelectDialog.FolderListener() {
            
            @Override
            public void OnFolderSelectedListener(String folderName) {
                tvSelect.setText(folderName);
            }
            
            @Override
            public void OnDialogDismiss() {
                // Nothing to do here.
            }
        });
        folderSelector.show(getActivity().getSupportFragmentManager(), EFOLD_DIALOG);
    }
    
    public void setDialogListener (DialogListener listener) {
        mDialogListener = listener;
    }
    
    public interface DialogListener {
        void onPositiveButtonClick (String text, boolean makeDefaut);
    }
    
    private void setup (View v) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Falls back to Common.getDefaultUnhideLocation() when nothing is stored under
        // mDefaultLocation.
        String defaultLocation = sp.getString("mDefaultLocation",Common.getDefaultUnhideLocation());
        tvSelect = v.findViewById(R.id.selectFolder);
        tvSelect.setText(defaultLocation);
        
        cbMakeDefault = v.findViewById(R.id.cbMakeDefault);
        tvSelect.setOnClickListener(mOnViewClickListener);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        inflater = getActivity().getLayoutInflater();
        //
        // Remove fragment if already restored.
        //
        Fragment f = getActivity().getSupportFragmentManager().findFragmentByTag(EFOLD_DIALOG);
        if (f != null) {
            getActivity().getSupportFragmentManager()
            .beginTransaction().remove(f).commit();
        }
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = MDialogHelper.getBuilder(getActivity());
        builder.title(R.string.unhide_photo);
        //
        // Populate the containing view and setup
        //
        View v = inflater.inflate(R.layout.dialog_folder_select, null);
        TypefaceHelper.typeface(v);
        setup(v);
        builder.customView(v, false);
        builder.positiveText(R.string.unhide);
        builder.negativeText(R.string.cancel);
        // autoDismiss(true) closes the dialog after either button, so the positive callback only
        // reports the choice and the negative button needs no handler.
        builder.autoDismiss(true);
        builder.callback(new MaterialDialog.ButtonCallback () {

            @Override
            public void onPositive(MaterialDialog materialDialog) {
                super.onPositive(materialDialog);
                mDialogListener.onPositiveButtonClick(tvSelect.getText().toString(), cbMakeDefault.isChecked());
            }
        });
        return builder.build();
    }
    
    @Override
    public void onDestroyView() {        
        // With a retained instance, clearing the dismiss listener keeps the dialog, closing along
        // with the destroyed view, from dismissing the fragment.
        if ((getDialog()!=null) && getRetainInstance())
            getDialog().setOnDismissListener(null);
        super.onDestroyView();
    }
}
