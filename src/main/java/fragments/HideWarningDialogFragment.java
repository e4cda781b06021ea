/*
 * Shows an important-information dialog with clickable links and remembers, in the default shared
 * preferences, whether it should appear again. shouldShow returns true until the user ticks the
 * checkbox and presses OK; that press stores the inverse of the box through setShouldShow. show is
 * overridden to add the fragment with a commit that tolerates state loss.
 */
package fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obbemex.videolocker.R;

import util.MDialogHelper;

public class HideWarningDialogFragment extends DialogFragment {

    public static final String SHOULD_SHOW_PREF = "com.obbemex.photolocker.hide.warning.should_show";

    /**
     * commit() writes synchronously, so a following shouldShow call already sees the new value.
     */
    public static void setShouldShow(Context context, boolean shouldShowHideWarning) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(SHOULD_SHOW_PREF, shouldShowHideWarning)
                .commit();
    }

    public static boolean shouldShow(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(SHOULD_SHOW_PREF, true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String contentWarningMessage = getString(R.string.dialog_message_important_information);
        SpannableString dialogMessage = new SpannableString(contentWarningMessage);
        // Linkify.ALL marks every link type Linkify recognises in the text; the LinkMovementMethod
        // set below is what makes those spans respond to taps.
        Linkify.addLinks(dialogMessage, Linkify.ALL);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_warning_hide, null);
        TextView message = view.findViewById(com.karumi.dexter.R.id.message);
        CheckBox cbDontShow = (CheckBox) view.findViewById(R.id.dontshow);

        message.setText(dialogMessage, TextView.BufferType.SPANNABLE);
        message.setMovementMethod(LinkMovementMethod.getInstance());

        return MDialogHelper.getBuilder(getActivity())
                .iconRes(R.drawable.ic_about)
                .title(R.string.dialog_title_important_information)
                .customView(view, false)
                .positiveText(R.string.ok).positiveColorRes(android.R.color.white)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);

                        final boolean checked = cbDontShow.isChecked();
                        // A ticked box stores false, so shouldShow returns false from then on; an
                        // unticked box stores true.
                        setShouldShow(getContext(), !checked);
                        dialog.dismiss();
                    }
                })
                .autoDismiss(false)
                .build();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state, where a normal commit would throw. Any IllegalStateException still raised is
        // logged, and the dialog is then not shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
    }

}
