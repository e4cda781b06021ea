/*
 * Plays an Animation on a menu item's action view, using the child with id R.id.icon when one
 * exists. setMenuItem must be called before start or stop, and it installs a click listener that
 * halts the animation and then notifies the callback. start and stop return silently when no item
 * is set, but throw NullPointerException when the item has no action view or no animation has been
 * set.
 */
package com.obbemex.library.menu;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;

import com.obbemex.promo.R;

public class MenuItemAnimation implements IMenuItemAnimation {

	private Animation mAnimation;
	private ItemCallback mCallback;
	private MenuItem menuItem;

	private AnimationAdapterListener mAnimationAdapterListener = new AnimationAdapterListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			menuItem.getActionView().clearAnimation();
		}
	};

	/**
	 * Throws a NullPointerException if no menu item has been set yet.
	 */
	public boolean isMenuItemVisible() {
		return menuItem.isVisible();
	}

	@Override
	public void setAnimation(Animation animation) {
		this.mAnimation = animation;
	}

	@Override
	public void setCallback(ItemCallback callback) {
		this.mCallback = callback;
	}

	@Override
	public void setMenuItem(MenuItem item) {
		this.menuItem = item;

		// Items without an action view get no click listener, so the callback never fires for
		// them.
		if (menuItem.getActionView() != null) {
			menuItem.getActionView().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Clears both the icon and the action view, because start may have
							// animated either one.
							final View icon = menuItem.getActionView().findViewById(R.id.icon);
							if (icon != null)
								icon.clearAnimation();
							menuItem.getActionView().clearAnimation();
							if (mCallback != null)
								mCallback.onActionItemClick();
						}
					});
		}
	}

	@Override
	public void start() {
		if (menuItem == null) {
			return;
		}

		if (menuItem.getActionView() == null) {
			throw new NullPointerException("ActionView cannot be null");
		}

		if (mAnimation == null) {
			throw new NullPointerException("Animation must be set");
		}

		final ViewParent parent = menuItem.getActionView()
				.getParent();

		if (parent != null && parent instanceof ViewGroup)
			((ViewGroup) parent).setClipChildren(false);// keep the scaled icon from being clipped

		// When no icon child exists, the whole action view is animated instead.
		final View icon = menuItem.getActionView().findViewById(R.id.icon);

		if (icon != null) {
			icon.startAnimation(mAnimation);
		} else {
			menuItem.getActionView().startAnimation(mAnimation);
		}
	}

	@Override
	public void stop() {
		if (menuItem == null) {
			return;
		}

		if (menuItem.getActionView() == null) {
			throw new NullPointerException("ActionView cannot be null");
		}

		if (mAnimation == null) {
			throw new NullPointerException("Animation must be set");
		}

		final View icon = menuItem.getActionView().findViewById(R.id.icon);
		if (icon != null) {
			icon.clearAnimation();
		}

		// Clears the action view whether or not an icon child was the one animated.
		menuItem.getActionView().clearAnimation();

	}
}
