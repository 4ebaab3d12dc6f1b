// Stand-in for the Huawei sign-in SDK (the sign-in service is not rebuilt): start() answers the
// UserInfo given to init, signed in with a new random access token unless a test sets signedIn.
package com.huawei.opensdk;

import android.app.Activity;
import android.util.Log;

import com.huawei.gamebox.buoy.sdk.inter.UserInfo;

import java.util.HashMap;
import java.util.UUID;

public class OpenSDK {
	public static boolean signedIn = true;

	private static UserInfo userInfo = null;

	/**
	 * activity and privateKey are ignored here; the Huawei SDK uses them to sign in.
	 */
	public static void init(Activity activity, String appId, String cpId, String privateKey, UserInfo userInfo) {
		Log.i("OpenSDK", "init " + appId + " " + cpId);
		OpenSDK.userInfo = userInfo;
	}

	public static void start() {
		HashMap<String, String> answer = new HashMap<String, String>();
		answer.put("loginStatus", signedIn ? "1" : "0");
		if (signedIn) {
			answer.put("accesstoken", UUID.randomUUID().toString());
		}
		userInfo.dealUserInfo(answer);
	}
}
