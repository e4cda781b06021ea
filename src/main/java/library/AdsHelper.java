/*
 * Reads AdMob settings from string resources looked up by name and uses them to load banner and
 * interstitial ads. Each entry point first resolves the resources it needs through
 * getStringResourceByName, and a missing one shows a Toast and returns before anything loads.
 * Banner loading registers test device IDs globally through addTestDeviceId before the request is
 * built. Interstitial loading hands the resolved unit ID and a callback to an AdmobInterstitial,
 * and the two-argument overloads make that callback finish the calling activity once the ad
 * closes.
 */
package library;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.obbemex.videolocker.ads.google.AdmobAdCallback;
import com.obbemex.videolocker.ads.google.AdmobInterstitial;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdsHelper {
    /**
     * These hold resource names, not values; getStringResourceByName resolves them at runtime
     * against the app package.
     */
    public static String ADMOB_TEST_DEVICE_ID = "admob_test_device_id";

    public static String ADMOB_MEDIATION_CONFIG_RESOURCE_ID = "admob_banner_unit_id";
    public static String ADMOB_MEDIATION_INTERSTITIAL_MEDIATION_CONFIG_RESOURCE_ID = "admob_interstitial_unit_id";

    /**
     * getIdentifier returns 0 when no string of that name exists in the app package, so that case
     * becomes an exception, which each caller catches to abort ad setup.
     */
    private static String getStringResourceByName(Context context, String resourceName) throws Exception {

        String pkgName = context.getPackageName();
        int resId = context.getResources().getIdentifier(resourceName, "string", pkgName);

        if (resId == 0) {
            throw new NullPointerException("Resource not found Exception " + resourceName);
        }

        return context.getString(resId);
    }

    public static void initialiseAds(Context context, AdView adView) {
        String testDeviceId;
        try {

            // The banner unit value is read only to confirm the resource exists, and the result is
            // discarded.
            getStringResourceByName(context, ADMOB_MEDIATION_CONFIG_RESOURCE_ID);
            testDeviceId = getStringResourceByName(context, ADMOB_TEST_DEVICE_ID);
        } catch (Exception e) {
            Toast.makeText(context, "Ads Config not setup Properly", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return;
        }
        AdRequest.Builder adRequest = new AdRequest.Builder();

        // Runs before loadAd so the global request configuration already lists the test devices
        // when this request is sent.
        addTestDeviceId(testDeviceId);
        adView.loadAd(adRequest.build());
    }

    public static void addTestDeviceId(String ID) {

        if (ID != null) {
            // For example "a,b" yields a and b plus the fixed ID added below, three entries in
            // all; Arrays.asList is fixed-size, hence the copy into an ArrayList before adding.
            List<String> idList = Arrays.asList(ID.split(","));

            ArrayList<String> myList = new ArrayList<>(idList);
            myList.add("B3EEABB8EE11C2BE770B684D95219ECB");
            RequestConfiguration requestConfiguration
                    = new RequestConfiguration.Builder()
                    .setTestDeviceIds(myList)
                    .build();
            MobileAds.setRequestConfiguration(requestConfiguration);
        }
    }

    public static void initialiseAds(Context context, AdView adView, AdListener adListener) {
        String testDeviceId;
        try {

            getStringResourceByName(context, ADMOB_MEDIATION_CONFIG_RESOURCE_ID);
            testDeviceId = getStringResourceByName(context, ADMOB_TEST_DEVICE_ID);
        } catch (Exception e) {
            Toast.makeText(context, "Ads Config not setup Properly", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return;
        }
        // Attached before loadAd so load events reach the listener.
        adView.setAdListener(adListener);


        AdRequest.Builder adRequest = new AdRequest.Builder();

        addTestDeviceId(testDeviceId);

        adView.loadAd(adRequest.build());
    }

    /**
     * Supplies a callback that finishes the activity when the ad is closed, so dismissing this ad
     * also ends the current screen.
     */
    public static void initialiseInterstitialAds(Activity mContext, AdmobInterstitial adView) {

        AdmobAdCallback adCallback = new AdmobAdCallback() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mContext.finish();
            }
        };
        initialiseInterstitialAds(mContext, adView, adCallback);
    }

    public static void initialiseInterstitialFragmentAds(FragmentActivity mContext, AdmobInterstitial adView) {

        AdmobAdCallback adCallback = new AdmobAdCallback() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mContext.finish();
            }
        };
        initialiseInterstitialAds(mContext, adView, adCallback);
    }

    /**
     * The interstitial unit ID comes from resources, and the listener is set before loadAd so load
     * events are delivered to it.
     */
    public static void initialiseInterstitialAds(Activity mContext, AdmobInterstitial adView,
                                                 AdmobAdCallback admobAdCallback) {
        String unitId;
        try {

            unitId = getStringResourceByName(mContext, ADMOB_MEDIATION_INTERSTITIAL_MEDIATION_CONFIG_RESOURCE_ID);
            // only checks that the test device resource exists
            getStringResourceByName(mContext, ADMOB_TEST_DEVICE_ID);
        } catch (Exception e) {
            Toast.makeText(mContext, "Ads Config not setup Properly", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return;
        }

        adView.setAdUnit(unitId);
        adView.setAdListener(admobAdCallback);
        adView.loadAd();
    }

}
