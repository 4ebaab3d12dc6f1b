// Stand-in for the Huawei pay service (billing is not rebuilt): every order answers unpaid, a
// returnCode that is neither 0 nor 30002, unless a test's own call to setAnswer gives another.
package com.android.huawei.pay.plugin;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class HuaweiPay {
	private static Map<String, String> answer = null;

	public static void setAnswer(Map<String, String> answer) {
		HuaweiPay.answer = answer;
	}

	/**
	 * The activity is ignored and no pay screen opens, unlike Huawei's plugin.
	 */
	public static void pay(Activity activity, Map<String, String> order, IPayHandler handler) {
		Log.i("HuaweiPay", "pay " + order);
		Map<String, String> result = new HashMap<String, String>();
		if (answer == null) {
			result.put("returnCode", "-1");
			result.put("errMsg", "unpaid");
		} else {
			result.putAll(answer);
		}
		handler.onFinish(result);
	}
}
