/*
 * Shows the strings of an array one after another in a TextSwitcher, each replacing the last with
 * an animation. The layout, animations, durations, delay and data come from XML attributes in the
 * two-argument constructor, or from the setters. init then installs the view factory and the
 * animations. startAnimation runs a Timer whose tasks post each text change to mHandler, and
 * stopAnimation cancels and drops that timer.
 */
package com.obbemex.library.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.AnimRes;
import androidx.annotation.LayoutRes;

import com.obbemex.library.R;

import java.util.Timer;
import java.util.TimerTask;

public class MyTextSwitcher extends TextSwitcher
{
	/**
	 * Used as the name of the Timer's background thread.
	 */
	public static final String DEFAULT_TIMER_NAME = MyTextSwitcher.class.getName();
	/**
	 * Marks a duration that was not set, so the animation keeps the duration from its resource.
	 */
	public static final int INVALID = -1;

	private static final int DEFAULT_DELAY = 1000;

	/**
	 * Stays 0 when built from code alone; the factory then makes a plain TextView.
	 */
	private @LayoutRes int mLayoutId;
	private @AnimRes int mAnimationInId = android.R.anim.slide_in_left;
	private @AnimRes int mAnimationOutId = android.R.anim.slide_out_right;

	private int mDelay = DEFAULT_DELAY;

	private int mAnimationInDuration = INVALID;
	private int mAnimationOutDuration = INVALID;

	private int mCurrentPos = 0;
	/**
	 * Made with no Looper argument, so it posts to the thread that built the view, normally the UI
	 * thread.
	 */
	private Handler mHandler = new Handler();
	private String[] mTextArr;
	private Timer timer;

	public MyTextSwitcher(Context context) {
		super(context);
		init(context);
	}

	public MyTextSwitcher(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if(attrs != null)
		{
			TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.MyTextSwitcher);
			// 0 means no data attribute, leaving mTextArr for setData to fill.
			int dataArrId = arr.getResourceId(R.styleable.MyTextSwitcher_mtsData, 0);

			mLayoutId = arr.getResourceId(R.styleable.MyTextSwitcher_mtsLayoutId, 0);
			mAnimationInId = arr.getResourceId(R.styleable.MyTextSwitcher_mtsAnimationInId, android.R.anim.slide_in_left);
			mAnimationOutId = arr.getResourceId(R.styleable.MyTextSwitcher_mtsAnimationOutId, android.R.anim.slide_out_right);
			
			mAnimationInDuration  = arr.getInteger(R.styleable.MyTextSwitcher_mtsAnimationInDuration, INVALID);
			mAnimationOutDuration  = arr.getInteger(R.styleable.MyTextSwitcher_mtsAnimationOutDuration, INVALID);

			mDelay = arr.getInt(R.styleable.MyTextSwitcher_mtsAnimationDelay, DEFAULT_DELAY);

			if(dataArrId != 0){
				mTextArr = getResources().getStringArray(dataArrId);
			}

			// A layout is required when attributes are given, and it must inflate to a TextView.
			if(mLayoutId == 0){
				throw new IllegalArgumentException("Layout Id needs to be specified");
			}

			if(arr != null){
				arr.recycle();
			}
		}
		init(context);
	}

	/**
	 * Needs the fields set first, which is why both constructors call it last.
	 */
	private void init(Context context) {
		setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				TextView t = mLayoutId != 0 ? (TextView) View.inflate(context, mLayoutId, null) : new TextView(context);
				t.setLayoutParams(new TextSwitcher.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				return t;
			}
		});

		// Net effect: the in-animation is loaded from mAnimationInId with mAnimationInDuration,
		// and the out-animation from mAnimationOutId with mAnimationOutDuration.
		Animation in = AnimationUtils.loadAnimation(context, mAnimationOutId);
		Animation out = AnimationUtils.loadAnimation(context, mAnimationInId);

		if(mAnimationInDuration != INVALID){
			out.setDuration(mAnimationInDuration);
		}

		if(mAnimationOutDuration != INVALID){
			in.setDuration(mAnimationOutDuration);
		}

		setInAnimation(out);
		setOutAnimation(in);
	}

	/**
	 * Increments before reading, so from position 0 the first text shown is index 1. With three
	 * strings the order is 1, 2, 0, 1. With one string, 1 equals the length, so it wraps to 0.
	 */
	protected String nextText() {
		if (++mCurrentPos == mTextArr.length) {
			mCurrentPos = 0;
		}
		return mTextArr[mCurrentPos];
	}

	public void setAnimationDuration(int in, int out){
		setAnimationInDuration(in);
		setAnimationOutDuration(out);
	}

	/**
	 * Reloads the animation so the new duration goes on a fresh object rather than on the one
	 * being played.
	 */
	public void setAnimationInDuration(int duration) {
		this.mAnimationInDuration = duration;
		Animation out = AnimationUtils.loadAnimation(getContext(), mAnimationInId);
		out.setDuration(duration);
		setInAnimation(out);
	}

	public void setAnimationOutDuration(int duration) {
		this.mAnimationOutDuration = duration;
		Animation in = AnimationUtils.loadAnimation(getContext(), mAnimationOutId);
		in.setDuration(duration);
		setOutAnimation(in);
	}

	public void setData(String[] data){
		mTextArr = data;
	}
	
	/**
	 * Only affects the next startAnimation, because a running task keeps the period it was
	 * scheduled with.
	 */
	public void setTextSwitchingDelay(int millis){
		mDelay = millis;
	}
	
	/**
	 * mTextArr must be set before this call. One string is shown once and gets no timer.
	 */
	public void startAnimation(){
		if(mTextArr.length == 1){
			setText(nextText());
			return;
		}

		// The timer is made on the first start, and again after stopAnimation cancels and drops
		// it, since a cancelled Timer cannot schedule again.
		if(timer == null){
			timer = new Timer(DEFAULT_TIMER_NAME);
		}
		
		// Starts at once (delay 0) and repeats every mDelay ms. Timer throws if mDelay is not
		// positive. The task runs on the timer thread, so the view update is posted to mHandler.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						setText(nextText());
					}
				});
			}
		}, 0, mDelay);
	}
	
	public void stopAnimation(){
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}
}
