package com.obbemex.videolocker;

public class ConfigNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigNotFoundException() {
		super();
	}

	public ConfigNotFoundException(String s) {
		super(s);
	}
}
