/*
 * Callbacks for the start, failure and completion of an image load.
 */
package com.nostra13.iuniversalimageloader.core;

public interface ImageLoadingListener {
	void onLoadingStarted();

	void onLoadingFailed();

	void onLoadingComplete();

}
