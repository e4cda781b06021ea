/*
 * Wraps one Audience Network NativeAd, loading it and filling the ad views of an inflated layout.
 * load fills the ViewGroup passed to the constructor and reports the outcome through the optional
 * Callback. getView inflates a new layout and returns it at once, and populateView fills it later
 * when the ad arrives. Both paths look up the same view ids and register the NativeAdLayout and
 * MediaView for clicks, so any layout used must contain all of them.
 */
package util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.obbemex.videolocker.R;

public class FacebookNativeAds implements IFacebookNativeAds {

    /**
     * Created once in the constructor and shared by load, getView and populateView; destroy
     * releases it.
     */
    private final NativeAd nativeAd;
    private final Context mContext;
    /**
     * The container that load fills; it must already contain the ad view ids.
     */
    private ViewGroup customView;

    public FacebookNativeAds(Context context, String facebookId, ViewGroup mCustomView) {
        mContext = context;
        this.nativeAd = new NativeAd(context, facebookId);
        customView = mCustomView;
    }

    /*
    You should destroy Native ads which are not displayed to the user (e.g. when you make a feed ad queue,
     destroy all ads in the queue except the one(s) currently prepared to be shown.)
     */
    @Override
    public void destroy() {
        // Releases the NativeAd; the wrapper holds no other reference that could load a new ad
        // afterwards.
        nativeAd.destroy();
    }

    @Override
    public View getView() {
        // Inflated with a null parent, so its layout params are not applied until the caller
        // attaches it.
        View adView = LayoutInflater.from(mContext).inflate(
                R.layout.banner_facebook_native_ad, null);

        // Registers these device ids as test devices with the SDK before every load request.
        AdSettings.addTestDevice("64e11e501e4c556bfbcbb63c0024d1a7");
        AdSettings.addTestDevice("2a0c5942c2f9afcd82d1a6a1e3ca0130");
        AdSettings.addTestDevice("6bdf578ab7c8097c17fc9853f1f70d69");
        // Loading is asynchronous: the empty view is returned below and filled only when
        // onAdLoaded fires, while load errors are ignored on this path.
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(new NativeAdListener() {
                            @Override
                            public void onMediaDownloaded(Ad ad) {

                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // Fills the view returned earlier by this call, reusing
                                // populateView.
                                populateView((ViewGroup) adView);
                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        })
                        .build());
        return adView;
    }

    @Override
    public void load() {

        AdSettings.addTestDevice("64e11e501e4c556bfbcbb63c0024d1a7");
        AdSettings.addTestDevice("2a0c5942c2f9afcd82d1a6a1e3ca0130");
        AdSettings.addTestDevice("6bdf578ab7c8097c17fc9853f1f70d69");
        // MediaCacheFlag.ALL asks the SDK to pre-cache all media before reporting the ad as
        // loaded.
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                        .withAdListener(new NativeAdListener() {
                            @Override
                            public void onMediaDownloaded(Ad ad) {

                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // mCallback is read when the SDK event fires, so a listener set
                                // after load but before the event still receives it.
                                if (mCallback != null) {
                                    mCallback.onError(adError.getErrorMessage());
                                }
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // Looks up the same ids as populateView, but in customView; a
                                // missing id gives null and a NullPointerException on the calls
                                // below.
                                MediaView mediaView = customView.findViewById(R.id.ad_backdrop);
                                TextView adTitle = customView.findViewById(R.id.tv_ad_title);
                                TextView adBody = customView.findViewById(R.id.tv_ad_desc);
                                Button adCall2Action = customView.findViewById(R.id.btn_ad_action);
                                NativeAdLayout nativeAdLayout = customView.findViewById(R.id.fl_native_ad_container);
                                LinearLayout adChoicesContainer = customView.findViewById(R.id.fl_ad_choices_container);

                                adCall2Action.setText(nativeAd.getAdCallToAction());
                                adTitle.setText(nativeAd.getAdvertiserName());
                                adBody.setText(nativeAd.getAdBodyText());
                                // Add the AdChoices icon
                                AdOptionsView adOptionsView = new AdOptionsView(mContext, nativeAd, nativeAdLayout);
                                adChoicesContainer.addView(adOptionsView);

                                // Makes the NativeAdLayout clickable and shows the ad media in the
                                // MediaView; it must follow filling the text views so the
                                // registered layout is complete.
                                nativeAd.registerViewForInteraction(nativeAdLayout, mediaView);
                                if (mCallback != null) {
                                    // Signalled only after the views are filled and registered, so
                                    // the caller can show the container now.
                                    mCallback.onReady();
                                }
                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }


                        })
                        .build());
    }

    @Override
    public void populateView(ViewGroup adView) {

        // Expects the layout inflated by getView, or any layout with the same ids; it should only
        // be called once the ad has loaded, because the texts come from nativeAd.
        MediaView mediaView = adView.findViewById(R.id.ad_backdrop);
        TextView adTitle = adView.findViewById(R.id.tv_ad_title);
        TextView adBody = adView.findViewById(R.id.tv_ad_desc);
        Button adCall2Action = adView.findViewById(R.id.btn_ad_action);
        NativeAdLayout nativeAdLayout = adView.findViewById(R.id.fl_native_ad_container);
        LinearLayout adChoicesContainer = adView.findViewById(R.id.fl_ad_choices_container);


        adCall2Action.setText(nativeAd.getAdCallToAction());
        adTitle.setText(nativeAd.getAdvertiserName());
        adBody.setText(nativeAd.getAdBodyText());
        // Add the AdChoices icon
        AdOptionsView adOptionsView = new AdOptionsView(mContext, nativeAd, nativeAdLayout);
        adChoicesContainer.addView(adOptionsView);

        nativeAd.registerViewForInteraction(nativeAdLayout, mediaView);
    }

    // Listener

    private Callback mCallback;

    /**
     * Accepts null, which turns off the ready and error notifications of load.
     */
    public void setCallback(Callback nListener) {
        mCallback = nListener;

    }

    /**
     * Outcome of load: onReady after the views are filled, onError with the SDK's error message.
     */
    public interface Callback {
        void onReady();

        void onError(String erroMsg);
    }
}
