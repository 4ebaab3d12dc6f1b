/*
 * Reads total RAM once from /proc/meminfo and answers two thresholds: total below 512 MB, or
 * currently available below 96 MB. If init is not called or reading fails, the total stays 512, so
 * isLowMemoryDevice returns false.
 */
package com.evdetix.shared;

import android.app.ActivityManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;

public class MemoryHelper {
	public static int DEVICE_TOTAL_MEMORY = 512;
	
	public static void init () {
		// Read total device memory (MB) from /proc/meminfo
		try {
			FileReader fileReader = new FileReader("/proc/meminfo");
			BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
			String firstLine = bufferedReader.readLine();
			String[] fields = firstLine.split("\\s+");
			
			// The first line looks like "MemTotal: 2048000 kB", so fields[1] is kilobytes;
			// dividing by 1024 gives 2000 MB.
			DEVICE_TOTAL_MEMORY = (int)(Long.valueOf(fields[1]) / 1024);
			
			bufferedReader.close();
			fileReader.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		Log.w(GlobalVariables.application.toString(), "TargetConfig.MIN_AVAILABLE_MEMORY: 96");
		Log.w(GlobalVariables.application.toString(), "TargetConfig.MIN_TOTAL_MEMORY: 512");
		Log.w(GlobalVariables.application.toString(), "DEVICE_TOTAL_MEMORY: " + DEVICE_TOTAL_MEMORY);
	}
	
	public static boolean isLowMemoryDevice () {
		return DEVICE_TOTAL_MEMORY < 512;
	}

    public static int getAvailableMemory () {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        GlobalVariables.activityManager.getMemoryInfo(mi);
        
        // Converts bytes to whole MB, rounding down: 100663295 bytes gives 95, which isOutOfMemory
        // counts as too little.
        int nRet = (int)(mi.availMem / 1048576L);
        
    	Log.w(GlobalVariables.application.toString(), "Available memory: " + nRet);
        
        return nRet;
    }
    
    public static boolean isOutOfMemory () {
    	return getAvailableMemory() < 96;
    }
	
	public static void onLowMemory () {
    	Log.e(GlobalVariables.application.toString(), "onLowMemory");
		
		System.gc();
	}
}
