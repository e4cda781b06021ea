package com.obbemex.libraries.promo.utils

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.ViewTarget

/**
 * Adapts Glide's view-target lifecycle to a ViewGroup, whose background shows the placeholder,
 * error and cleared drawables. The loaded resource goes to the subclass through setResource. As
 * the animation's ViewAdapter, the target lets a Glide animation read the current background and
 * replace it through setDrawable.
 */
abstract class ViewGroupTarget<Z : Any>(view: ViewGroup): ViewTarget<ViewGroup, Z>(view), GlideAnimation.ViewAdapter {

    override fun getCurrentDrawable(): Drawable = view.background

    override fun onLoadCleared(placeholder: Drawable?) {
        _setDrawable(placeholder)
    }

    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
        _setDrawable(errorDrawable)
    }

    override fun onLoadStarted(placeholder: Drawable?) {
        _setDrawable(placeholder)
    }

    override fun onResourceReady(resource: Z, glideAnimation: GlideAnimation<in Z>) {
        // animate returns true when the animation has already shown the resource through this
        // adapter. Only on false is setResource called, so the resource is never applied twice.
        if (!glideAnimation.animate(resource, this)) {
            setResource(resource)
        }
    }

    override fun setDrawable(drawable: Drawable) {
        _setDrawable(drawable)
    }

    protected abstract fun setResource(resource: Z)

    /**
     * A null drawable clears the background. setBackground exists only from API 16 (JELLY_BEAN),
     * so earlier releases fall back to setBackgroundDrawable.
     */
    protected fun _setDrawable(drawable: Drawable?) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            view.background = drawable
        }
        else{
            @Suppress("DEPRECATION")
            view.setBackgroundDrawable(drawable)
        }
    }
}
