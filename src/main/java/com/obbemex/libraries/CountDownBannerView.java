package com.obbemex.libraries;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbemex.libraries.promo.utils.CountDownUtil;

/**
 * Banner of the welcome promotion on the subscription screen: a description and the time left as
 * dd:hh:mm:ss. Each startCountDown replaces the running timer.
 */
public class CountDownBannerView extends LinearLayout {
    private final TextView mDescription;
    private final TextView mTimeLeft;
    private CountDownUtil mCountDown;

    public CountDownBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mDescription = new TextView(context);
        mTimeLeft = new TextView(context);
        mTimeLeft.setTextSize(24);
        addView(mDescription);
        addView(mTimeLeft);
    }

    public void setDescription(String description) {
        mDescription.setText(description);
    }

    public void startCountDown(long millisLeft) {
        if (mCountDown != null) {
            mCountDown.cancel();
        }
        mCountDown = new CountDownUtil(millisLeft, 1000);
        mCountDown.setCallback(new CountDownUtil.CountDownCallback() {
            @Override
            public void onUpdate(String dd, String hh, String mm, String ss) {
                mTimeLeft.setText(dd + ":" + hh + ":" + mm + ":" + ss);
            }
        });
        mCountDown.start();
    }
}
