/*
 * Stand-in for the Facebook SDK 3's com.facebook.HttpMethod: the method of a graph Request
 * (MainActivity posts).
 */
package com.facebook;

public enum HttpMethod {
	POST
}
