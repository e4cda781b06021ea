/*
 * Checked exception raised by the store launchers in StoreManager when Android finds no activity
 * for a store intent, with optional message and cause.
 */
package com.obbemex.library.store;

/**
 * Thrown when an external Activity cannot be launched.
 */
public class ActivityNotAvailableException extends Exception {

	public ActivityNotAvailableException() {
		super();
	}

	public ActivityNotAvailableException(String detailMessage) {
		super(detailMessage);
	}

	public ActivityNotAvailableException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ActivityNotAvailableException(Throwable throwable) {
		super(throwable);
	}
}
