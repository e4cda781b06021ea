// Stand-in for Facebook Audience Network (com.facebook.ads): banner sizes for AdView.
package com.facebook.ads;

public final class AdSize {

    public static final AdSize BANNER_320_50 = new AdSize();

    private AdSize() {
    }
}
