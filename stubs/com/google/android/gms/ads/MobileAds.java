// Stand-in for Google Mobile Ads (com.google.android.gms.ads): initialisation completes at once
// (reported on the main looper); the request configuration is only kept.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MobileAds {

    public interface OnInitializationCompleteListener {
        void onInitializationComplete(InitializationStatus status);
    }

    /**
     * Empty here, unlike Google's status, whose getAdapterStatusMap() reports the state of each
     * adapter.
     */
    public static final class InitializationStatus {
        private InitializationStatus() {
        }
    }

    private static RequestConfiguration requestConfiguration;

    private MobileAds() {
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus());
            }
        });
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
