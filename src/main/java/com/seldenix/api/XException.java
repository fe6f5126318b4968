/*
 * Unchecked exception for SDK misuse; the no-argument form uses a fixed default message.
 */
package com.seldenix.api;

public class XException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	private static final String DEFAULT_EXCEPTION = "whsdk_exception";
	
	public XException() {
		super(DEFAULT_EXCEPTION);
	}
	
	public XException(String msg) {
		super(msg);
	}
}
