/*
 * Checked exception the app throws to report a failed operation, with or without a message.
 */
package com.obbemex.videolocker;

public class ResultErrorException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public ResultErrorException () {
		super();
	}
	
	public ResultErrorException (String s) {
		super(s);
	}
}
