/*
 * Holds process-wide static state shared by the Application, the activity, the background scan and
 * JniBridge. Each field keeps its default until GameApplication or GameActivity assigns it.
 */
package com.evdetix.shared;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GlobalVariables {
	public static Application application = null;							// 取代getApplication()方法
	
	/**
	 * Stays 0 until GameApplication.onCreate runs; the process scan skips any task with this id.
	 */
	public static int applicationPid = 0;									// Application所在进程的PID
	public static PackageInfo packageInfo = null;							// 程序包信息，含有版本号等
	public static ActivityManager activityManager = null;					// 用于Android的进程管理器，内存管理器
	public static ApplicationInfo applicationInfo = null;					// 用来获取配置在AndroidManifest文件中的application的meta-data数据
	public static Bundle metaData = null;									// application的meta-data数据
	public static boolean soLoaded = false;									// so是否已经被加载
	public static boolean debuggable = false;								// application是否带有debuggable标志
	public static String packageName = null;								// 程序包名
	public static String versionName = null;								// 程序版本名
	public static String versionCode = null;								// 程序版本号

	/**
	 * Set by the GameActivity constructor and cleared in its onDestroy.
	 */
	public static Activity currentActivity = null;							// 当前Activity
	/**
	 * Set in GameActivity.onCreateView.
	 */
	public static Cocos2dxGLSurfaceView glSurfaceView = null;
}
