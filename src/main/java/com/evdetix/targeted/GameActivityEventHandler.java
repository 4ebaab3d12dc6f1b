/*
 * GameActivity calls these hooks from its own lifecycle; all but onCreate, onPause and onResume
 * are empty. Pause and resume read the shared static flag UiMessageHandler.loginSuccess, so before
 * any login they do nothing. Once it is set, every pause hides the buoy and every resume shows it
 * again.
 */
package com.evdetix.targeted;

import android.app.Activity;
import android.content.Intent;

import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;

/**
 * GameActivity hooks of the Huawei variant: the SDK is set up on create, and after a login the
 * buoy is shown while the game is in the foreground.
 */
public class GameActivityEventHandler {
	/**
	 * Kept because the buoy calls take the activity as their context.
	 */
	private Activity activity;

	public GameActivityEventHandler(Activity activity) {
		this.activity = activity;
	}

	public void onCreate() {
		UiMessageHandler.hwSdkInit();
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onPause() {
		if (UiMessageHandler.loginSuccess) {
			BuoyOpenSDK.getIntance().hideSmallWindow(activity);
		}
	}

	public void onResume() {
		if (UiMessageHandler.loginSuccess) {
			BuoyOpenSDK.getIntance().showSmallWindow(activity);
		}
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
