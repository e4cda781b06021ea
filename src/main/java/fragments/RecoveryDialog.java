/*
 * Shows a two-button MaterialDialog saying a previous installation exists, offering recovery or a
 * new installation. The version given to newInstance is required: it is kept in arguments and
 * saved state, and returned through onPositive. The negative button and cancelling report
 * onNegative and onDismissCalled to the host activity, which onAttach requires to implement
 * OnButtonClick.
 */
package fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obbemex.videolocker.R;

import util.MDialogHelper;

public class RecoveryDialog extends DialogFragment {
    public static final String EXTRA_VERSION = "extras.version";

    public interface OnButtonClick {
        public void onPositive(int version);

        public void onNegative();

        public void onDismissCalled();
    }

    private int mVersion;

    /**
     * Set from the activity in onAttach; every callback below uses it without a null check.
     */
    public OnButtonClick mOnButtonClick;

    public static RecoveryDialog newInstance(int version) {
        Bundle arg = new Bundle();
        arg.putInt(EXTRA_VERSION, version);

        RecoveryDialog dialog = new RecoveryDialog();
        dialog.setArguments(arg);
        return dialog;
    }

    /**
     * Throws ClassCastException with a message when the activity does not implement OnButtonClick.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mOnButtonClick = (OnButtonClick) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnButtonClick");
        }
    }

    /**
     * Back press or an outside tap reports onDismissCalled; the two buttons report through the
     * callback in onCreateDialog instead.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        mOnButtonClick.onDismissCalled();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = savedInstanceState;
        if (bundle == null)
            bundle = getArguments();

        // -1 marks a missing version, so a real version of -1 cannot be passed; onCreate then
        // throws IllegalArgumentException.
        mVersion = bundle.getInt(EXTRA_VERSION, -1);
        if (mVersion == -1) {
            throw new IllegalArgumentException("Version has to be specified");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = MDialogHelper.getBuilder(getActivity());

        builder.iconRes(R.drawable.ic_about);
        builder.title(R.string.recovery_setup);
        builder.content(R.string.msg_previous_install_exists);

        builder.positiveText(R.string.recover);
        builder.negativeText(R.string.new_installation);

        builder.positiveColorRes(android.R.color.white);
        builder.negativeColorRes(android.R.color.white);

        // Positive sends the stored version back to the host; negative carries no data.
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                mOnButtonClick.onNegative();
            }

            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                mOnButtonClick.onPositive(mVersion);
            }
        });

        return builder.build();
    }

    /**
     * Saving the version lets onCreate read it from saved state after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_VERSION, mVersion);
    }
}
