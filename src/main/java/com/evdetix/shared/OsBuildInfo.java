/*
 * Copies the platform Build fields into a static map and logs each as "key: value", and offers an
 * emulator test based on the device id and model name. Both methods read
 * GlobalVariables.application, so it must be set first. Map values are Object because TIME,
 * VERSION_CODES.BASE and SDK_INT are numbers while the rest are strings.
 */
package com.evdetix.shared;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Set;

public class OsBuildInfo {
	private static HashMap<String, Object> buildInfoMap = new HashMap<String, Object>();
	
	public static void init () {
		Application application = GlobalVariables.application;
		
		buildInfoMap.put("BOARD", Build.BOARD);
		buildInfoMap.put("BOOTLOADER", Build.BOOTLOADER);
		buildInfoMap.put("BRAND", Build.BRAND);
		buildInfoMap.put("CPU_ABI", Build.CPU_ABI);
		buildInfoMap.put("CPU_ABI2", Build.CPU_ABI2);
		buildInfoMap.put("DEVICE", Build.DEVICE);
		buildInfoMap.put("DISPLAY", Build.DISPLAY);
		buildInfoMap.put("FINGERPRINT", Build.FINGERPRINT);
		buildInfoMap.put("HARDWARE", Build.HARDWARE);
		buildInfoMap.put("HOST", Build.HOST);
		buildInfoMap.put("ID", Build.ID);
		buildInfoMap.put("MANUFACTURER", Build.MANUFACTURER);
		buildInfoMap.put("MODEL", Build.MODEL);
		buildInfoMap.put("PRODUCT", Build.PRODUCT);
		buildInfoMap.put("RADIO", Build.RADIO);
		buildInfoMap.put("SERIAL", Build.SERIAL);
		buildInfoMap.put("TAGS", Build.TAGS);
		buildInfoMap.put("TIME", Build.TIME);
		buildInfoMap.put("TYPE", Build.TYPE);
		buildInfoMap.put("USER", Build.USER);
		buildInfoMap.put("VERSION_CODES.BASE", Build.VERSION_CODES.BASE);		
		buildInfoMap.put("VERSION.RELEASE", Build.VERSION.RELEASE);
		buildInfoMap.put("VERSION.SDK", Build.VERSION.SDK);
		buildInfoMap.put("VERSION.SDK_INT", Build.VERSION.SDK_INT);
		
		Set<String> keys = buildInfoMap.keySet();
		
		// HashMap order is unspecified, so the log lines do not follow the put order.
		for (String key : keys) {
			Log.w(application.toString(), key + ": " + buildInfoMap.get(key).toString());
		}
	}
	
	public static boolean isAnEmulator () {
		boolean result = false;
		
		try {
			// Any exception, such as a SecurityException when phone-state permission is missing,
			// is caught and the method returns false.
			TelephonyManager tm = (TelephonyManager)GlobalVariables.application.getSystemService(Context.TELEPHONY_SERVICE);

			String imei = tm.getDeviceId();
			if (imei != null && imei.equals("000000000000000")) {
				result = true;
			}
			else if (Build.MODEL.equals("sdk") || Build.MODEL.equals("google_sdk")) {
				result = true;
			}
		}
		catch (Exception ex) {
			Log.e(GlobalVariables.application.toString(), ex.getMessage());
		}
		
		return result;
	}
}
