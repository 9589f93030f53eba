/*
 * Stand-in for the Facebook SDK 3's com.facebook.FacebookRequestError: why a Request failed.
 */
package com.facebook;

public class FacebookRequestError {

	private final String errorMessage;
	private final RuntimeException exception;

	FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
		this.exception = new RuntimeException(errorMessage);
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public RuntimeException getException() {
		return exception;
	}
}
