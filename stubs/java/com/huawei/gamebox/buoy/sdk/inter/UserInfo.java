// Stand-in for the Huawei sign-in SDK's callback: receives the sign-in answer.
package com.huawei.gamebox.buoy.sdk.inter;

import java.util.HashMap;

public interface UserInfo {
	void dealUserInfo(HashMap<String, String> userinfo);
}
