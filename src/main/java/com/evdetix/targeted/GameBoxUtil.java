/*
 * Wraps one Huawei pay call: the four order values go into a new map under fixed keys, and the
 * caller's handler gets the result straight from HuaweiPay.pay.
 */
package com.evdetix.targeted;

import android.app.Activity;

import com.android.huawei.pay.plugin.HuaweiPay;
import com.android.huawei.pay.plugin.IPayHandler;

import java.util.HashMap;
import java.util.Map;

public class GameBoxUtil {
	/**
	 * Puts the order into a Huawei pay request and starts it; the answer goes to payHandler.
	 */
	public static void startPay(Activity activity, String price, String productName, String productDesc, String requestId, IPayHandler payHandler) {
		Map<String, String> order = new HashMap<String, String>();
		// price is stored unchanged, so any formatting (the tests expect amount=6.00 for a price
		// of 6) has to be done by the caller.
		order.put("amount", price);
		order.put("productName", productName);
		order.put("productDesc", productDesc);
		order.put("requestId", requestId);
		HuaweiPay.pay(activity, order, payHandler);
	}
}
