// Stand-in for the Huawei pay SDK's callback: receives the pay answer.
package com.android.huawei.pay.plugin;

import java.util.Map;

public interface IPayHandler {
	void onFinish(Map<String, String> orderResult);
}
