/*
 * Connects game events from the native side to the login and payment SDKs, and reports each
 * outcome back as an event through JniBridgeThread.postGlMessage. handle routes on the "event"
 * key: LOGIN calls hwSdkLogin, and PAY starts GameBoxUtil.startPay with the shared payHandler.
 * hwSdkInit registers the UserInfo callback that turns a login result into LOGIN_SUCCESS or
 * LOGIN_FAILED, so it has to run before hwSdkLogin. Every SDK callback path posts exactly one
 * result event, and all UI calls use GlobalVariables.currentActivity.
 */
package com.evdetix.targeted;

import android.util.Log;
import android.widget.Toast;

import com.android.huawei.pay.plugin.IPayHandler;
import com.android.huawei.pay.util.HuaweiPayUtil;
import com.android.huawei.pay.util.Rsa;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.inter.UserInfo;
import com.huawei.opensdk.OpenSDK;
import com.evdetix.shared.GlobalVariables;
import com.evdetix.shared.JniBridgeParameter;
import com.evdetix.shared.JniBridgeThread;

import java.util.HashMap;
import java.util.Map;

public class UiMessageHandler {
    /**
     * Set to true only in the login callback when loginStatus is "1". Nothing in this class sets
     * it back to false.
     */
    public static boolean loginSuccess = false;

    /**
     * Maps returnCode to an event. "0" with errMsg "success" goes through the signature check and
     * gives PAY_SUCCESS or PAY_FAIL. "0" with any other errMsg gives PAY_FAIL. "30002" and every
     * other code give PAY_CANCEL.
     */
    private static IPayHandler payHandler = new IPayHandler() {
        @Override
        public void onFinish(Map<String, String> orderResult) {
            String result = "支付未成功！";
            Log.e("支付结束：", "return info" + orderResult);
            // 状态码
            if ("0".equals(orderResult.get("returnCode"))) {
                String errMsg = orderResult.get("errMsg");
                if ("success".equals(errMsg)) {
                    // 支付成功，使用公钥验签
                    // isCheckReturnCode判断是否校验returncode
                    if (orderResult.containsKey("isCheckReturnCode")
                            && "yes".equals(orderResult.get("isCheckReturnCode"))) {

                        // With isCheckReturnCode "yes", returnCode stays in the map and becomes
                        // part of the data that is verified. In both branches the flag itself is
                        // dropped before signing.
                        orderResult.remove("isCheckReturnCode");

                    } else {
                        // Without the flag, returnCode is removed as well, so the verified data
                        // covers only the remaining order fields.
                        orderResult.remove("isCheckReturnCode");
                        orderResult.remove("returnCode");
                    }

                    // 调用验签
                    String sign = orderResult.remove("sign");
                    // sign is removed before the data is built, so the signature is never part of
                    // the string it verifies.
                    String base64Table = HuaweiPayUtil.getSignData(orderResult);
                    // doCheck returns true only if the signature matches the data under the
                    // embedded public key.
                    boolean flag = Rsa.doCheck(base64Table, sign,
                            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsp7hefvu7yLl6bn7hgBMdkNeGtRK9WMFG1yob2IgVOigpceO9oX2bY+IiCLpFsW17fJpBE1iF8kRAJ5L09OgLyljqbtyJ3A3Yu+jXsiEC1FCYwsOKskF32Lgb8xGiI+9kdVR+8LMBnerR0eN2y+IW5vrOhy4xN+3/zE//JVVZBdhHQivSEaQwZl0dwGA5DSXSghIZA2v5K0CUAVAlT54PTzRcGAijs89GL07MAR8EnWcrzjAqvZoaGElgkPBhJjGVu0LP9xJIQfm9+Kfp/49WC4EQ7RYVBxHmAopMvejtlZ+rfkMJAttNH1ki0JmeCmbTVahUnqkr1p3ZLQ8p5I5pwIDAQAB");
                    if (flag) {
                        result = "支付成功！";

                        //支付成功执行操作
                        JniBridgeParameter parameter = new JniBridgeParameter();
                        parameter.setValueForKey("event", "PAY_SUCCESS");
                        JniBridgeThread.postGlMessage(parameter);
                    } else {
                        result = "支付成功，但验签失败！";

                        //验签失败执行操作
                        JniBridgeParameter parameter = new JniBridgeParameter();
                        parameter.setValueForKey("event", "PAY_FAIL");
                        JniBridgeThread.postGlMessage(parameter);
                    }

                } else {
                    // 其他状态均表示支付不成功

                    //支付失败执行操作
                    JniBridgeParameter parameter = new JniBridgeParameter();
                    parameter.setValueForKey("event", "PAY_FAIL");
                    JniBridgeThread.postGlMessage(parameter);
                }
            } else if ("30002".equals(orderResult.get("returnCode"))) {
                result = "支付结果查询超时！";
                //取消操作
                JniBridgeParameter parameter = new JniBridgeParameter();
                parameter.setValueForKey("event", "PAY_CANCEL");
                JniBridgeThread.postGlMessage(parameter);

            } else {
                //取消操作
                JniBridgeParameter parameter = new JniBridgeParameter();
                parameter.setValueForKey("event", "PAY_CANCEL");
                JniBridgeThread.postGlMessage(parameter);
            }
            // The default "not successful" text stays for PAY_FAIL with a non-success errMsg and
            // for unknown cancel codes. Only the success, unverified-success and timeout paths
            // change it.
            Toast.makeText(GlobalVariables.currentActivity, result, Toast.LENGTH_SHORT).show();
        }
    };

    public static void handle(JniBridgeParameter parameter) {
        if (GlobalVariables.debuggable) {
            Log.e("UiMessageHandler", parameter.getJsonString());
            Log.e("UiMessageHandler", "Event: " + parameter.getStringForKey("event"));
        }

        // The two checks are independent ifs, but a single event value can match at most one of
        // them.
        if (parameter.getStringForKey("event").equals("LOGIN")) {
            hwSdkLogin();
        }

        if (parameter.getStringForKey("event").equals("PAY")) {
            int amt = parameter.getIntForKey("_price");
            // The integer price gets ".00" appended. For example, _price 6 gives "6.00", so a
            // price with a fractional part cannot be sent.
            String price = amt + ".00";
            String orderTitle = parameter.getStringForKey("_productName");//商品名称
            String orderDesc = parameter.getStringForKey("_productDesc");//商品描述
            String orderNum = parameter.getStringForKey("_requestId"); //单号

            GameBoxUtil.startPay(GlobalVariables.currentActivity,
                    price,
                    orderTitle,
                    orderDesc,
                    orderNum,
                    payHandler);
        }
    }

    public static void hwSdkInit() {
        Log.e("hwSdkInit", "huawei sdk init");

        // dealUserInfo treats a null map and any loginStatus other than "1" the same way and posts
        // LOGIN_FAILED.
        OpenSDK.init(GlobalVariables.currentActivity, "YOUR_APP_ID", "YOUR_CP_ID",
                "YOUR_RSA_PRIVATE_KEY",
                new UserInfo() {
                    @Override
                    public void dealUserInfo(HashMap<String, String> userinfo) {
                        Log.e("sdk dealUserInfo", "sdk dealUserInfo 调用");
                        if (userinfo == null) {
                            Log.e("sdk loginStatus", "fail");

                            JniBridgeParameter parameter = new JniBridgeParameter();
                            parameter.setValueForKey("event", "LOGIN_FAILED");
                            JniBridgeThread.postGlMessage(parameter);
                        } else if ("1".equals(userinfo.get("loginStatus"))) {
                            Log.e("sdk loginStatus", "success");
                            loginSuccess = true;
                            //登陆成功，显示悬浮球
                            BuoyOpenSDK.getIntance().showSmallWindow(GlobalVariables.currentActivity);

                            JniBridgeParameter parameter = new JniBridgeParameter();
                            parameter.setValueForKey("event", "LOGIN_SUCCESS");
                            // The token is read from the lowercase key "accesstoken" and forwarded
                            // as accessToken. If that key is absent, the value passed on is
                            // whatever get returns for a missing key.
                            parameter.setValueForKey("accessToken", userinfo.get("accesstoken"));
                            JniBridgeThread.postGlMessage(parameter);
                        } else {
                            Log.e("sdk loginStatus", "fail");

                            JniBridgeParameter parameter = new JniBridgeParameter();
                            parameter.setValueForKey("event", "LOGIN_FAILED");
                            JniBridgeThread.postGlMessage(parameter);
                        }
                    }
                });


        //初始化悬浮球
        BuoyOpenSDK.getIntance().init(GlobalVariables.currentActivity, "YOUR_APP_ID");
        // Buoy setup follows OpenSDK.init, so the small window shown on a successful login uses
        // this configuration.
        BuoyOpenSDK.getIntance().setShowType(1);
    }


    public static void hwSdkLogin() {
        Log.e("hwSdkLogin", "huawei sdk login");
        // The login result does not come back from this call. It arrives later in the UserInfo
        // callback that hwSdkInit registered.
        OpenSDK.start();

    }

}
