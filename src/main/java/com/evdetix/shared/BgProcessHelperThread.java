/*
 * Scans running app processes on a worker thread, asks the system to kill the background processes
 * of other packages, and looks for package names that contain any blacklist entry. A static lock
 * lets only one scan run at a time across all instances. At the first blacklisted package the
 * found callback runs and the scan stops. Otherwise, including when the scan itself throws, the
 * not-found callback runs after the lock is released. Both callbacks run on this worker thread,
 * not on the UI thread.
 */
package com.evdetix.shared;

import android.app.ActivityManager;
import android.util.Log;

import com.evdetix.shared.thirdparty.TaskInfo;
import com.evdetix.shared.thirdparty.TaskInfoProvider;
import com.evdetix.shared.thirdparty.TextFormater;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class BgProcessHelperThread extends Thread {
	/**
	 * Entries match as case-insensitive substrings anywhere in a package name, so an entry that
	 * ends in a dot matches every package under that prefix.
	 */
	private static final String blackList[] = new String[] {
		"shaobing",
		"sbtools",
		"gamehack", "cn.lm.sq", "paojiao", "youxia", "huluxia", "gametools", "org.h1.", "mobileanjian",
		"com.cyjh.",
	};
	/**
	 * It is static, so scans started from separate threads queue up instead of overlapping.
	 */
	private static final Lock lock = new ReentrantLock();
	
	private Runnable m_runningTrainerNotFound = null;
	private Runnable m_runningTrainerFound = null;
	
	public BgProcessHelperThread(Runnable runningTrainerNotFound, Runnable runningTrainerFound) {
		m_runningTrainerNotFound = runningTrainerNotFound;
		m_runningTrainerFound = runningTrainerFound;
	}
	
	@Override
	public void run() {
		super.run();

		// It is acquired outside the try, and the finally below releases it on every way out of
		// the try, including the early return.
		lock.lock();
		
		try {
			List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = GlobalVariables.activityManager.getRunningAppProcesses();
			TaskInfoProvider taskInfoProvider = new TaskInfoProvider(GlobalVariables.application);
			List<TaskInfo> taskInfos = taskInfoProvider.getAllTask(runningAppProcessInfos);
			
			int killedProcessNumber = 0;
			int releasedMemorySizeKB = 0;
	
			int myPid = android.os.Process.myPid();
			
			for (TaskInfo taskInfo : taskInfos) {
				// Skips both this process and the one recorded by the Application.
				if (taskInfo.getId() != myPid && taskInfo.getId() != GlobalVariables.applicationPid) {
					String strCurrentPackageName = taskInfo.getPackageName();
					String strCurrentPackageNameLower = strCurrentPackageName.toLowerCase();
					
					// Any package whose lowercased name contains our own package name is spared,
					// for example our package name followed by a suffix.
					if(strCurrentPackageNameLower.indexOf(GlobalVariables.packageName.toLowerCase()) < 0) {
						// 不是自己，杀进程

						try {
							// This runs before the blacklist check, so a blacklisted package is
							// also asked to be killed. The counters feed only the debug summary.
							GlobalVariables.activityManager.killBackgroundProcesses(strCurrentPackageName);
							killedProcessNumber++;
							releasedMemorySizeKB += taskInfo.getMemory();
							if (GlobalVariables.debuggable) {
								Log.w(toString(), "Kill process: " + strCurrentPackageName);
							}
						} catch(Exception ex) {
							if (GlobalVariables.debuggable) {
								Log.e(toString(), "Kill process failed: " + strCurrentPackageName + " " + ex.getMessage());
							}
						}
					} else {
						if (GlobalVariables.debuggable) {
							Log.w(toString(), "App in whitelist: " + strCurrentPackageName);
						}
					}
					
					boolean isATrainer = false;
					for (String trainer : blackList) {
						if (strCurrentPackageNameLower.indexOf(trainer.toLowerCase()) >= 0) {
							isATrainer = true;
							break;
						}
					}
					
					if (isATrainer) {
						Log.e(toString(), "Trainer: " + strCurrentPackageName);
						
						try {
							if (m_runningTrainerFound != null) {
								m_runningTrainerFound.run();
							}
						} catch (Exception ex) {
							if (GlobalVariables.debuggable) {
								Log.w(toString(), ex.getMessage());
							}
						}
						// the not-found callback must not run once a trainer was found
						return;
					}
				}
			}
	
			if (GlobalVariables.debuggable) {
				String strResult = "已经杀死了" + killedProcessNumber + "个进程，释放了" + TextFormater.getSizeFromKB(releasedMemorySizeKB) + "空间。";
				Log.e(toString(), strResult);
			}
		} catch(Exception ex) {
			if (GlobalVariables.debuggable) {
				Log.w(toString(), ex.getMessage());
			}
		} finally {
			Log.w(toString(), "run unlock");
			lock.unlock();
		}
		
		// Exceptions thrown by the callback are swallowed, so the thread ends quietly.
		try {
			if (m_runningTrainerNotFound != null) {
				m_runningTrainerNotFound.run();
			}
		} catch (Exception ex) {
			if (GlobalVariables.debuggable) {
				Log.w(toString(), ex.getMessage());
			}
		}
	}
}
