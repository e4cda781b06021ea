/*
 * Builds a MenuItemAnimation with the scale_icon animation, the given item and the callback.
 * Setting the callback after the item works because the click listener reads mCallback only when a
 * click happens.
 */
package com.obbemex.library.menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.animation.AnimationUtils;

import com.obbemex.promo.R;

public class MenuItemAnimationBuilder {

	public static MenuItemAnimation getDefaultMenuItemHandler(Context context,
			final MenuItem item, final IMenuItemAnimation.ItemCallback itemCallback) {

		final MenuItemAnimation menuItemAnimation = new MenuItemAnimation();
		menuItemAnimation.setAnimation(AnimationUtils.loadAnimation(context,
				R.anim.scale_icon));
		menuItemAnimation.setMenuItem(item);
		menuItemAnimation.setCallback(itemCallback);

		return menuItemAnimation;

	}
}
