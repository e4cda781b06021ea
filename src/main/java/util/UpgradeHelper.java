/*
 * Shows the app's upsell dialogs, each built on the styled builder from MDialogHelper, whose
 * positive button sends the user to the subscription flow. One dialog explains stealth mode in a
 * custom layout. Two variants of the upgrade dialog differ only in whether an OnDialogAction is
 * told about the button press or a cancel.
 */
package util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.obbemex.videolocker.R;

import utils.NavigationUtils;

public class UpgradeHelper {

    public static void showStealthMode(final Context ctx){
        LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with no parent means the layout params of the layout's root are ignored.
        View dialogView = li.inflate(R.layout.stealth_help, null);

        MaterialDialog.Builder builder = MDialogHelper.getBuilder(ctx);

        String content = ctx.getString(R.string.stealth_mode_pro_only);

        // false tells the builder not to wrap the custom view in a scroll view.
        builder.customView(dialogView, false);
        builder.title(content);
        builder.positiveText(R.string.start_free_trial);
        builder.theme(Theme.DARK);
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);

                NavigationUtils.startSubscription(ctx);

                // The dialog is dismissed only after the subscription screen has been started.
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Lets a caller react to the upgrade dialog: onPositiveClick runs after the button has tried
     * to start the subscription, and onCancelClick runs when the dialog is cancelled.
     */
    public interface OnDialogAction {
        void onPositiveClick();

        void onCancelClick();
    }

    public static void showUpgradeScreen(final Context ctx, final OnDialogAction mAction) {
        MaterialDialog.Builder builder = MDialogHelper.getBuilder(ctx);

        String content = ctx.getString(R.string.upgrade_message);
        String title = ctx.getString(R.string.video_locker_pro);

        builder.content(content);
        builder.title(title);
        builder.theme(Theme.DARK);
        builder.positiveText(R.string.upgrade_now);

        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);

                // A failure to start the subscription is only printed, so the action callback and
                // the dismiss still run.
                try {
                    NavigationUtils.startSubscription(ctx);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // mAction may be null, in which case this dialog behaves like the overload without
                // it.
                if (mAction != null)
                    mAction.onPositiveClick();

                dialog.dismiss();
            }
        });

        // Fires when the dialog is cancelled, for example by the back key; dismissing after the
        // positive button is not a cancel, so one press never triggers both callbacks.
        builder.cancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (mAction != null)
                    mAction.onCancelClick();
            }
        });

        builder.show();
    }

    /**
     * The same upgrade dialog without caller callbacks: a cancel is ignored, and the positive
     * button only tries to start the subscription.
     */
    public static void showUpgradeScreen(final Context ctx) {
        MaterialDialog.Builder builder = MDialogHelper.getBuilder(ctx);

        String content = ctx.getString(R.string.upgrade_message);
        String title = ctx.getString(R.string.video_locker_pro);

        builder.content(content);
        builder.title(title);
        builder.positiveText(R.string.upgrade_now);
        builder.theme(Theme.DARK);
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);

                try {
                    NavigationUtils.startSubscription(ctx);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dialog.dismiss();
            }
        }).show();
    }
}
