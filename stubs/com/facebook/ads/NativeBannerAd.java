// Stand-in for Facebook Audience Network (com.facebook.ads): a native banner ad (empty when loaded).
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd extends NativeAdBase {

    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }
}
