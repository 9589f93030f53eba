/*
 * Stand-in for the BugSense SDK's com.bugsense.trace.BugSenseHandler, which no registry serves.
 * Written from MainActivity's call: no crash reports are sent; it logs that reporting would start.
 */
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {

	private static final String TAG = "BugSense";

	public static void initAndStartSession(Context context, String apiKey) {
		Log.i(TAG, "crash reporting would start for " + context.getPackageName() + " with key " + apiKey);
	}
}
