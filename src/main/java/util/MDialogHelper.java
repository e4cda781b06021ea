/*
 * Returns a MaterialDialog builder with the app's dark styling, typeface, title color and
 * selectors already set; callers add the title, content and buttons and then call show themselves.
 */
package util;

import android.content.Context;
import android.os.Build;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.obbemex.promo.R;

public class MDialogHelper {

    public static MaterialDialog.Builder getBuilder(Context ctx) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(ctx);

        builder.typeface("century_gothic", "century_gothic");

        builder.titleColor(ctx.getResources().getColor(R.color.cw_accent_color));
        builder.btnSelector(com.obbemex.videolocker.R.drawable.btn_positive_dialog);
        builder.listSelector(com.obbemex.videolocker.R.drawable.list_selector_holo_dark);
        builder.btnSelectorStacked(com.obbemex.videolocker.R.drawable.list_selector_holo_dark);
        builder.theme(Theme.DARK);


        // The card background color is set only on API levels above Honeycomb; older devices keep
        // the theme's default background.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            builder.backgroundColorRes(com.obbemex.videolocker.R.color.cw_card_background);
        }

        return builder;
    }

}
