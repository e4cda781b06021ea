// Stand-in for Facebook Audience Network (com.facebook.ads): colours for a rendered native ad
// (accepted and ignored: the stand-in view is blank).
package com.facebook.ads;

public class NativeAdViewAttributes {

    public NativeAdViewAttributes setBackgroundColor(int color) {
        return this;
    }

    public NativeAdViewAttributes setTitleTextColor(int color) {
        return this;
    }

    public NativeAdViewAttributes setDescriptionTextColor(int color) {
        return this;
    }

    public NativeAdViewAttributes setButtonColor(int color) {
        return this;
    }

    public NativeAdViewAttributes setButtonTextColor(int color) {
        return this;
    }
}
