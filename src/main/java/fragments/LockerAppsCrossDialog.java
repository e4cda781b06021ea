package fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obbemex.promo.LockerCrossedLinkDialog;

import util.MDialogHelper;

/**
 * Cross-promotion dialog. The argument keys set here must match what LockerCrossedLinkDialog
 * reads.
 */
public class LockerAppsCrossDialog extends LockerCrossedLinkDialog {

    /**
     * Returns a new instance of {@link LockerAppsCrossDialog} called with the given arguments.
     * @param appName the app name
     * @param showHide the show hide status
     * @param hide the hide status
     * @return the new dialog
     */
    public static LockerAppsCrossDialog newInstance(String appName, boolean showHide, boolean hide) {
        Bundle args = new Bundle();
        args.putString("extras.app_name", appName);
        args.putBoolean("extras.show_hide", showHide);
        args.putBoolean("extras.hide.status", hide);

        LockerAppsCrossDialog fragment = new LockerAppsCrossDialog();
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public Dialog buildDialog(View contentView) {
        final MaterialDialog.Builder b = MDialogHelper.getBuilder(getContext());
        // No title; the content view supplies all of the visible content.
        b.title(null);
        b.customView(contentView, false);
        return b.build();
    }

}
