/*
 * Stand-in for the Facebook SDK 3's com.facebook.Response: the outcome of a Request, which
 * RequestAsyncTask hands to the request's callback.
 */
package com.facebook;

public class Response {

	private final FacebookRequestError error;

	Response(FacebookRequestError error) {
		this.error = error;
	}

	/** The request's error, or null when it went through. */
	public FacebookRequestError getError() {
		return error;
	}
}
