// Stand-in for the cocos2d-x engine's network helper: init keeps the activity.
package org.cocos2dx.utils;

import android.app.Activity;

public class PSNetwork {
	public static Activity activity = null;

	public static void init(Activity activity) {
		PSNetwork.activity = activity;
	}
}
