/*
 * Checked exception thrown by the store classes when no activity can handle the intent for a store
 * page.
 */
package com.obbemex.houseads2.library.store;

public class ActivityNotAvailableException extends Exception {

	public ActivityNotAvailableException() {
		super();
	}

	public ActivityNotAvailableException(String s) {
		super(s);
	}

	public ActivityNotAvailableException(String s, Throwable throwable) {
		super(s, throwable);
	}

	public ActivityNotAvailableException(Throwable throwable) {
		super(throwable);
	}
}
