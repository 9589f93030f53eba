/*
 * Stand-in for the Facebook SDK 3's com.facebook.RequestAsyncTask (the SDK's posting needs its
 * servers, which can't be had here). Written from MainActivity's call: it logs each request's
 * method, graph path and parameters (byte arrays by their size) in place of sending them, and
 * completes each on the main thread: with no error when the request's session is open, with an
 * error otherwise.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RequestAsyncTask {

	private static final String TAG = "Facebook";

	private final Request[] requests;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public RequestAsyncTask(Request... requests) {
		this.requests = requests;
	}

	public RequestAsyncTask execute() {
		for (final Request request : requests) {
			Log.i(TAG, request.httpMethod + " " + request.graphPath + " " + describe(request.parameters));
			final Response response = new Response(request.session != null && request.session.isOpened() ? null
					: new FacebookRequestError("session is not open"));
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (request.callback != null) {
						request.callback.onCompleted(response);
					}
				}
			});
		}
		return this;
	}

	private static String describe(Bundle parameters) {
		List<String> keys = new ArrayList<String>(parameters.keySet());
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder("{");
		for (String key : keys) {
			Object value = parameters.get(key);
			if (sb.length() > 1) {
				sb.append(", ");
			}
			sb.append(key).append('=');
			if (value instanceof byte[]) {
				sb.append('<').append(((byte[]) value).length).append(" bytes>");
			} else {
				sb.append(value);
			}
		}
		return sb.append('}').toString();
	}
}
