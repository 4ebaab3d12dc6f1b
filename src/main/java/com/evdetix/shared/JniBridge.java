/*
 * Provides static accessors over GlobalVariables, build data and locale data. It also declares a
 * native entry point and a method that turns a JSON string into a JniBridgeParameter and hands it
 * to JniBridgeThread.
 */
package com.evdetix.shared;

import android.os.Build;
import android.util.Log;

import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Locale;

public final class JniBridge {
	/**
	 * Declared native, so calling it before its native library is loaded throws
	 * UnsatisfiedLinkError.
	 */
	public static native void handleGlMessage(String jsonString);
	
	
	public static String getPackageName() {
		// Returns null until GameApplication.onCreate has set it; the version getters below behave
		// the same way.
		return GlobalVariables.packageName;
	}

	
	public static String getVersionName() {
		return GlobalVariables.versionName;
	}

	
	public static String getVersionCode() {
		return GlobalVariables.versionCode;
	}

	
	public static boolean isDebuggable() {
		return GlobalVariables.debuggable;
	}
	

	public static int getOsVersionInt() {
		return Build.VERSION.SDK_INT;
	}
	
	
	public static String getOsVersionString() {
		return Build.VERSION.RELEASE;
	}
	
	
	public static int getRamSize() {
		return MemoryHelper.DEVICE_TOTAL_MEMORY;
	}
	
	
	public static String getTalkingDataDeviceId() {
		return TalkingDataGA.getDeviceId(GlobalVariables.application);
	}
	
	public static String getDeviceLanguage(){
		Locale l = Locale.getDefault();
		String strLanguage = l.getLanguage();
		Log.d("-----this device language is:", strLanguage);
		
		// Only the exact language code "zh" gives CHINESE. Every other language, for example "ja",
		// gives ENGLISH.
		if(strLanguage.equals("zh")){
			return "CHINESE";
		}else{
			return "ENGLISH";
		}		
	}
	
	public static void postUiMessage(String jsonString) {
		// Malformed JSON yields an empty parameter instead of an exception.
		JniBridgeParameter jniBridgeParameter = new JniBridgeParameter(jsonString);
		JniBridgeThread.postUiMessage(jniBridgeParameter);
	}
}
