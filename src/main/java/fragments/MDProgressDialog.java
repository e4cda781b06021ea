/*
 * Shows a progress dialog with a title and a message line that callers can change before or after
 * the dialog exists. Before onCreateDialog runs, setMessage and setTitle store their values for
 * onCreateDialog to apply. Afterwards they update the message view or the dialog title directly.
 */
package fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.obbemex.videolocker.R;
import com.norbsoft.typefacehelper.TypefaceHelper;

import util.MDialogHelper;

public class MDProgressDialog extends DialogFragment {

    private TextView mText;
    private View mView;
    private String title, message;

    public static MDProgressDialog newInstance() {
        return new MDProgressDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_progress, null);
        TypefaceHelper.typeface(mView);

        mText = mView.findViewById(R.id.progress);
        mText.setText(message);
        
        return MDialogHelper.getBuilder(getActivity())
            .title(title)
            .customView(mView, false)
            .build();
    }
    
    /**
     * mText is set only in onCreateDialog, so a null value means the text is stored for later.
     */
    public void setMessage (String text) {
        if (mText == null) {
            message = text;
        } else {
            mText.setText(text);    
        }
    }
    
    public void setTitle (String title) {
        if (getDialog() == null) {
            this.title = title;
        } else {
            getDialog().setTitle(title);    
        }
    }

    /**
     * getString needs the fragment attached to a context, even when the value is only stored.
     */
    public void setTitle (int id) {
        if (getDialog() == null) {
            this.title = getString(id);
        } else {
            getDialog().setTitle(getString(id));
        }
    }
}
