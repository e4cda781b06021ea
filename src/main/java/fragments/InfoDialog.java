/*
 * Shows a plain AlertDialog listing file details: setup writes the four strings passed to the
 * constructor into four text views of the info_dialog layout. The OK button has no listener, so it
 * only closes the dialog.
 */
package fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obbemex.videolocker.R;
import com.norbsoft.typefacehelper.TypefaceHelper;

public class InfoDialog extends DialogFragment {

    /**
     * Set only by the four-argument constructor, in the order name, file size, last modified and
     * size; the no-arg constructor leaves them null.
     */
    private String fn;
    private String fs;
    private String lm;
    private String sz;
    
    public InfoDialog() {
        
    }
    
    @SuppressLint("ValidFragment")
    public InfoDialog(String fileName, String fileSize, 
            String lastModified, String size) {
        fn = fileName;
        fs = fileSize;
        lm = lastModified;
        sz = size;
    }
    
    /**
     * Assumes the layout contains a TextView with the given id.
     */
    private void setText (View v, String val, int id) {
        TextView tfn = (TextView) v.findViewById(id);
        tfn.setText(val);
    }
    
    private void setup (View v) {
        // File name
        setText (v, fn, R.id.fileName);
        // File size
        setText (v, fs, R.id.fileSize);
        // Last modified
        setText (v, lm, R.id.lastMod);
        // Size
        setText (v, sz, R.id.size);
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.info_dialog, null);
        
        TypefaceHelper.typeface(v);
        
        builder.setTitle(R.string.pic_info);
        
        builder.setView(v);
        
        setup (v);
        
        builder.setPositiveButton(R.string.ok, null);
        // Create the AlertDialog object and return it
        return builder.create();
    }
    
}
