package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.obbemex.library.store.ActivityNotAvailableException;
import com.obbemex.videolocker.R;
import com.obbemex.videolocker.ads.NativeMultiAdsView;

public class SwitcherAdsUtils {
    private static final String TAG = "SwitcherAdsUtils";

    public final static String REFERRER = "&referrer=utm_source%3DHAC%26utm_medium%3DExAd%26utm_campaign%3D";

    public static void initialize(final Activity ctx, final ViewSwitcher viewSwitcher) {
        ImageView ivBackdrop = viewSwitcher.findViewById(R.id.ad_backdrop1);
        TextView tvTitle = viewSwitcher.findViewById(R.id.tv_ad_title1);
        TextView tvDesc = viewSwitcher.findViewById(R.id.tv_ad_desc1);
        Button btnAction = viewSwitcher.findViewById(R.id.btn_ad_action1);

        // All of these views belong to the first child, which stays visible until the ad is ready.
        ivBackdrop.setBackgroundResource(R.drawable.bg_videolocker_pro);
        tvTitle.setText(R.string.upgrade_now);
        String desc = "1) " + ctx.getString(R.string.prefs_stealth_mode)
                + "\n2)" + ctx.getString(R.string.remove_ads);
        tvDesc.setText(desc);
        btnAction.setText(R.string.upgrade_now_1);
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startPro(ctx);
                } catch (ActivityNotAvailableException e) {
                    e.printStackTrace();
                }
            }
        });

        NativeMultiAdsView adView = viewSwitcher.findViewById(R.id.adView);
        adView.setCallback(new NativeMultiAdsView.Callback() {
            @Override
            public void onReady() {
                // The switch happens only when the ad succeeds; onError does nothing, so the
                // upgrade card stays visible.
                viewSwitcher.showNext();
            }

            @Override
            public void onError() {
            }
        });

        // Loading starts after the callback is set, so the load result reaches the callback.
        adView.load();
    }

    public static void startPro(Context ctx) throws ActivityNotAvailableException {
        startPro(ctx, REFERRER);
    }

    public static void startPro(Context ctx, String ref) throws ActivityNotAvailableException {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        String url = String.format("market://details?id=%s", ctx.getString(R.string.play_pro_package) + ref + "videolocker");

        intent.setData(Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start the store activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Turns the platform exception into the library's checked exception, so callers must
            // handle a device that has no store app.
            throw new ActivityNotAvailableException();
        }
    }
}
