/*
 * Starts a MenuItemAnimation after an initial delay and then again after each further delay, using
 * a Handler bound to the Looper of the thread that created this object. The cycle continues until
 * stopAnimation removes the pending run.
 */
package com.obbemex.library.menu;

import android.os.Handler;

public class MenuItemAnimationRepeatHandler implements
IMenuItemAnimationHandler {
	
	private long mDelayBetweenAnimation = DEFAULT_DELAY_BETWEEN_ANIMATION;
	/**
	 * The first delay also defaults to 5000 ms.
	 */
	private long mStartDelayFirstAnimation = DEFAULT_DELAY_BETWEEN_ANIMATION;
	private Handler mHandler = new Handler();
	private boolean mIsEnabled = true;
	private Runnable mAnimationRunnable = new Runnable() {

		@Override
		public void run() {			
			mMenuItemAnimation.start();
			// Reposting itself makes the animation repeat, e.g. with both delays at 5000 it starts
			// at 5 s, 10 s, 15 s and so on.
			mHandler.postDelayed(this, mDelayBetweenAnimation);
		}
	};

	/**
	 * The default instance has no menu item, so its start() does nothing until
	 * setMenuItemAnimation supplies one.
	 */
	private MenuItemAnimation mMenuItemAnimation = new MenuItemAnimation();

	public static final int DEFAULT_DELAY_BETWEEN_ANIMATION = 5000;
	
	@Override
	public void setDelayBetweenAnimation(int delay) {
		this.mDelayBetweenAnimation = delay;
	}

	@Override
	public void stopAnimation() {
		mHandler.removeCallbacks(mAnimationRunnable);
	}

	@Override
	public void startRepeatAnimation() {
		// Removing any pending run first stops repeated calls from scheduling two loops.
		mHandler.removeCallbacks(mAnimationRunnable);
		
		// setEnabled(false) only blocks new starts here and does not cancel a loop already
		// running.
		if (mIsEnabled)
			mHandler.postDelayed(mAnimationRunnable, mStartDelayFirstAnimation);
	}

	@Override
	public void setEnabled(boolean isEnabled) {
		this.mIsEnabled = isEnabled;
	}

	@Override
	public void setMenuItemAnimation(MenuItemAnimation item) {
		this.mMenuItemAnimation = item;
	}

	@Override
	public void setStartDelayFirstAnimation(int delay) {
		this.mStartDelayFirstAnimation = delay;
	}
}
