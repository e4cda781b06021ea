/*
 * Shows a dialog that asks for a new folder name and passes a non-blank name to an onFinish
 * listener, normally the host activity. The typed text is saved in the state bundle under "text"
 * and put back when the dialog is rebuilt. Pressing save with a blank name only shows an error
 * toast.
 */
package fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obbemex.videolocker.R;
import com.iangclifton.android.floatlabel.FloatLabel;
import com.norbsoft.typefacehelper.TypefaceHelper;

import library.ToastUtils;

import util.MDialogHelper;

public class AddFolderDialog extends DialogFragment {

	public interface onFinish {
		void onFinishFolderName(DialogFragment dialog, String folderName);
	}

	private View mView;
	private FloatLabel folderName;

	private onFinish mOnFinishListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement onFinish, or this throws a ClassCastException
			// naming the activity. setOnFinishListener can replace the listener after attach.
			mOnFinishListener = (onFinish) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFinish");
		}

	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();

		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		mView = inflater.inflate(R.layout.folder_add, null);
		TypefaceHelper.typeface(mView);

		folderName = (FloatLabel) mView.findViewById(R.id.etFolderName);
		if (savedInstanceState != null) {
			String text = savedInstanceState.getString("text");
			folderName.getEditText().setText(text);
		}

		return MDialogHelper.getBuilder(getActivity())
				.title(R.string.create_new_folder).customView(mView, false)
				.positiveText(R.string.save).callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						// The trim is used only for this check: "  a " passes, and the listener
						// receives it untrimmed.
						if (folderName.getEditText().getText().toString()
								.trim().length() > 0) {
							mOnFinishListener.onFinishFolderName(
									AddFolderDialog.this, folderName
											.getEditText().getText()
											.toString());
						} else {
							ToastUtils.show(getActivity(),
									R.string.err_folder_empty);
						}
					}
				}).build();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("text", folderName.getEditText().getText()
				.toString());

	}

	public void setOnFinishListener(onFinish listener) {
		mOnFinishListener = listener;
	}

}
