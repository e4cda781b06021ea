package com.obbemex.videolocker.ads;

import android.content.Context;
import android.util.AttributeSet;

import com.obbemex.videolocker.SandwichNativeAdsView;

/**
 * A native ad banner that tells its callback, once, whether an ad was shown. The banner makes
 * itself visible when an ad loads and hides itself when every network failed.
 */
public class NativeMultiAdsView extends SandwichNativeAdsView {
    private Callback mCallback;
    private boolean mReported;

    public NativeMultiAdsView(Context context) {
        super(context);
    }

    public NativeMultiAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void setVisibility(int visibility) {
        boolean changed = visibility != getVisibility();
        super.setVisibility(visibility);
        // Only the banner's own change is news: a ViewSwitcher re-sets it when it switches.
        if (mCallback == null || !changed || mReported) {
            return;
        }
        if (visibility == VISIBLE) {
            mReported = true;
            mCallback.onReady();
        } else if (visibility == GONE) {
            mReported = true;
            mCallback.onError();
        }
    }

    public interface Callback {
        void onReady();

        void onError();
    }
}
