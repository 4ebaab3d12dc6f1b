// Stand-in for the TalkingData game analytics SDK: the called members only, logging; the device id
// is made at random once and kept in the app's preferences.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class TalkingDataGA {
	private static final String TAG = "TalkingDataGA";

	/**
	 * Only logs; TalkingData's init starts its analytics reporting.
	 */
	public static void init(Context context, String appId, String channelId) {
		Log.i(TAG, "init " + appId + " " + channelId);
	}

	public static String getDeviceId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		String deviceId = preferences.getString("deviceId", null);
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString();
			preferences.edit().putString("deviceId", deviceId).commit();
		}
		return deviceId;
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause " + activity);
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume " + activity);
	}
}
