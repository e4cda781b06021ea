package com.obbemex.library.menu;

/**
 * Drives repeated playing of a menu item animation.
 */
public interface IMenuItemAnimationHandler {

	/**
	 * To stop animation.
	 */
	void stopAnimation();

	/**
	 * To start animation of MenuItem.
	 */
	void startRepeatAnimation();

	/**
	 * To set flag of animation enabled.
	 * @param isEnabled
	 */
	void setEnabled(boolean isEnabled);

	/**
	 * Defines the time to delay before the next animation.
	 * @param delay
	 */
	void setDelayBetweenAnimation(int delay);
	
	/**
	 * Defines the time to delay before the first animation.
	 * @param delay
	 */
	void setStartDelayFirstAnimation(int delay);

	/**
	 * Sets menu item to animate.
	 * @param item
	 */
	void setMenuItemAnimation(MenuItemAnimation item);
}
