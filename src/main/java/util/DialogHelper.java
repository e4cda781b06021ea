/*
 * Shows Material-style dialogs built by MDialogHelper and relays button presses to caller
 * callbacks. promptQuestionDialog reports the choice as a boolean, while the alert overloads
 * forward presses to DialogInterface click listeners. The resource-id overloads resolve their
 * strings through the Context and then call the String-based alert, which builds and shows the
 * dialog.
 */
package util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.StringRes;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obbemex.videolocker.R;

public class DialogHelper {

    public static void promptQuestionDialog(Context context,
                                            int title,
                                            int content,
                                            int negativeText,
                                            int positiveText,
                                            final OnDialogStatusChange listener) {
        // The listener is called without a null check, so callers must pass one; positive reports
        // true and negative reports false.
        MDialogHelper.getBuilder(context).title(title).content(content)
                .positiveText(positiveText)
                .negativeText(negativeText)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // The superclass handler runs before the listener is notified.
                        super.onNegative(dialog);
                        listener.onStatusChange(false);
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        listener.onStatusChange(true);
                    }
                })
                .build().show();
    }

    /**
     * Receives the yes or no outcome of promptQuestionDialog.
     */
    public interface OnDialogStatusChange {
        public void onStatusChange(boolean bSelection);
    }


    public static void alert(Context context, String title, String content, String positiveText,
                             String negativeText,
                             boolean cancelable,
                             final DialogInterface.OnClickListener positiveClickListener, final DialogInterface.OnClickListener negativeListener) {
        // A null positive or negative text is passed to the builder as is, which is how the other
        // overloads request a dialog with fewer buttons.
        MDialogHelper.getBuilder(context).title(title).content(content).positiveText(positiveText)
                .negativeText(negativeText)
                .cancelable(cancelable)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        if (positiveClickListener != null) {
                            // The MaterialDialog is handed over as the DialogInterface, with
                            // BUTTON_POSITIVE as the button id.
                            positiveClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }

                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {

                        // Either listener may be null, in which case the press is not forwarded.
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                })
                .build().show();
    }

    public static void alert(Context context, @StringRes int title, @StringRes int content, @StringRes int positiveText,
                             @StringRes int negativeText,
                             final DialogInterface.OnClickListener positiveClickListener, final DialogInterface.OnClickListener negativeListener) {
        String mTitle = context.getString(title);
        String mContent = context.getString(content);
        String mPositive = null;
        String mNegative = null;
        // A resource id of 0 leaves the button text null instead of resolving a string, so 0 means
        // no button of that kind.
        if (positiveText != 0) {
            mPositive = context.getString(positiveText);
        }
        if (negativeText != 0) {
            mNegative = context.getString(negativeText);
        }
        // Dialogs built through this overload are always cancelable.
        alert(context, mTitle, mContent, mPositive, mNegative, true, positiveClickListener, negativeListener);
    }

    public static void alert(Context context, @StringRes int title, @StringRes int content) {
        String mTitle = context.getString(title);
        String mContent = context.getString(content);
        // Produces a single OK button with no listeners.
        String mPositive = context.getString(R.string.ok);
        alert(context, mTitle, mContent, mPositive, null, true, null, null);
    }
}
