/*
 * Supplies the what's-new dialog. newInstance stores the app name under "extras.app_name" in the
 * arguments, and buildDialog wraps the given view in an untitled material dialog built from
 * MDialogHelper's builder.
 */
package fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obbemex.promo.WhatsNewDialog73;

import util.MDialogHelper;

public class WhatsNew73Dialog extends WhatsNewDialog73 {

    public static WhatsNew73Dialog newInstance(String mAppName) {
        Bundle extras = new Bundle();
        extras.putString("extras.app_name", mAppName);
        WhatsNew73Dialog dialog = new WhatsNew73Dialog();
        dialog.setArguments(extras);
        return dialog;
    }

    @Override
    public Dialog buildDialog(View view) {
        MaterialDialog.Builder mBuilder = MDialogHelper.getBuilder(getContext());
        // The String cast picks the String overload of title, so the dialog is built with no
        // title.
        mBuilder.title((String) null);
        mBuilder.customView(view, false);
        return mBuilder.build();
    }
}
