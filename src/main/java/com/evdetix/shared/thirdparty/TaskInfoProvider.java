/*
 * Turns a caller-given list of running processes into TaskInfo records, asking the ActivityManager
 * obtained from the context for each one's memory. The class does not enumerate processes itself,
 * so what it reports depends entirely on the list passed in. getAllTask keeps that list's order
 * and gives an empty list for empty input.
 */
package com.evdetix.shared.thirdparty;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.util.ArrayList;
import java.util.List;

public class TaskInfoProvider {
	private ActivityManager activityManager;

	public TaskInfoProvider(Context context) {
		// Looked up once here and reused by every getAllTask call.
		activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * One TaskInfo a process: the first package it runs, or its process name where it lists none.
	 */
	public List<TaskInfo> getAllTask(List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos) {
		List<TaskInfo> taskInfos = new ArrayList<TaskInfo>();
		for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfos) {
			String packageName = processInfo.processName;
			if (processInfo.pkgList != null && processInfo.pkgList.length > 0) {
				packageName = processInfo.pkgList[0];
			}
			// One system query per process, keyed by its pid; getTotalPss is in KB, so e.g. 20480
			// shows as 20.00MB through TextFormater.getSizeFromKB.
			Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(new int[] { processInfo.pid });
			// Counted as 0 KB where the system gives no memory figures for the process.
			int memory = (memoryInfos == null || memoryInfos.length == 0) ? 0 : memoryInfos[0].getTotalPss();
			taskInfos.add(new TaskInfo(processInfo.pid, packageName, memory));
		}
		return taskInfos;
	}
}
