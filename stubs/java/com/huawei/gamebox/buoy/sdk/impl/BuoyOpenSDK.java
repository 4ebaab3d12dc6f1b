// Stand-in for the Huawei floating buoy (the game centre service is not rebuilt): logs what it is told.
package com.huawei.gamebox.buoy.sdk.impl;

import android.content.Context;
import android.util.Log;

public class BuoyOpenSDK {
	private static final String TAG = "BuoyOpenSDK";
	private static final BuoyOpenSDK instance = new BuoyOpenSDK();

	public static BuoyOpenSDK getIntance() {
		return instance;
	}

	public void init(Context context, String appId) {
		Log.i(TAG, "init " + appId);
	}

	public void setShowType(int showType) {
		Log.i(TAG, "setShowType " + showType);
	}

	/**
	 * Nothing is drawn here; the Huawei SDK shows its floating buoy.
	 */
	public void showSmallWindow(Context context) {
		Log.i(TAG, "showSmallWindow");
	}

	public void hideSmallWindow(Context context) {
		Log.i(TAG, "hideSmallWindow");
	}
}
