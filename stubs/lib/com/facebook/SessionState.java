/*
 * Stand-in for the Facebook SDK 3's com.facebook.SessionState (the SDK's login and posting need
 * its servers and login app, which can't be had here). The states a Session goes through.
 */
package com.facebook;

public enum SessionState {
	CREATED,
	CREATED_TOKEN_LOADED,
	OPENING,
	OPENED,
	OPENED_TOKEN_UPDATED,
	CLOSED_LOGIN_FAILED,
	CLOSED
}
