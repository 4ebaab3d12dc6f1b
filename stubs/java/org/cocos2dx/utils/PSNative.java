// Stand-in for the cocos2d-x engine's native helper: init keeps the activity.
package org.cocos2dx.utils;

import android.app.Activity;

public class PSNative {
	public static Activity activity = null;

	public static void init(Activity activity) {
		PSNative.activity = activity;
	}
}
