package com.obbemex.library.menu;

import android.view.MenuItem;
import android.view.animation.Animation;

/**
 * Contract for an animatable menu item: set its animation, item and click callback, then start or
 * stop it.
 */
public interface IMenuItemAnimation {
	void start();
	void stop();
	void setAnimation(Animation animation);
	void setMenuItem(MenuItem item);
	void setCallback(ItemCallback callback);
	
	interface ItemCallback{
		void onActionItemClick();
	}
}
