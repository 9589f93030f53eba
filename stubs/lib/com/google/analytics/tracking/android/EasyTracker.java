/*
 * Stand-in for Google Analytics v3's com.google.analytics.tracking.android.EasyTracker, which no
 * registry serves. Written from its callers (MainActivity, TrackingWrapper): one tracker per app
 * that keeps the fields set on it and logs each hit, with those fields, in place of sending it.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class EasyTracker {

	private static final String TAG = "Analytics";

	private static EasyTracker instance;

	private final Context app;
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	private EasyTracker(Context app) {
		this.app = app;
	}

	/** The tracker of the context's application; a new application gets a new tracker. */
	public static synchronized EasyTracker getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.app != app) {
			instance = new EasyTracker(app);
		}
		return instance;
	}

	/** Sets a field that every later hit carries. */
	public void set(String key, String value) {
		fields.put(key, value);
	}

	/** Logs the hit: the fields set before, then the hit's own. */
	public void send(Map<String, String> params) {
		Map<String, String> hit = new LinkedHashMap<String, String>(fields);
		hit.putAll(params);
		Log.i(TAG, "hit " + hit);
	}

	public void activityStart(Activity activity) {
		Log.i(TAG, "activity start " + activity.getClass().getName());
	}

	public void activityStop(Activity activity) {
		Log.i(TAG, "activity stop " + activity.getClass().getName());
	}
}
