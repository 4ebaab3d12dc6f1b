// Stand-in for the Flurry analytics SDK: the called members only, each logging what it is told.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	public static void setLogEnabled(boolean enabled) {
		Log.i(TAG, "setLogEnabled " + enabled);
	}

	public static void init(Context context, String apiKey) {
		Log.i(TAG, "init " + apiKey);
	}

	public static void setReportLocation(boolean reportLocation) {
		Log.i(TAG, "setReportLocation " + reportLocation);
	}

	/**
	 * Nothing is recorded or sent, unlike Flurry, which reports the session.
	 */
	public static void onStartSession(Context context) {
		Log.i(TAG, "onStartSession " + context);
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "onEndSession " + context);
	}
}
