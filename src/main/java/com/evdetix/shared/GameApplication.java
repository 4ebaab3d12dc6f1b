/*
 * Sets up process-wide state when the application starts. The constructor stores itself in
 * GlobalVariables. onCreate then fills the remaining GlobalVariables fields, loads the native
 * library once, initialises the memory and analytics helpers, and finally hands off to a
 * GameApplicationEventHandler. The registered activity lifecycle callbacks only log. The process
 * scan, GameActivity and JniBridge read the values set here, so those values hold real data only
 * after onCreate has run.
 */
package com.evdetix.shared;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.evdetix.targeted.GameApplicationEventHandler;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

public class GameApplication extends Application {
	private static GameApplication s_instance = null;
	
	private GameApplicationEventHandler eventHandler = new GameApplicationEventHandler(this);
	
	public static GameApplication getInstance() {
		return s_instance;
	}
	
	public GameApplication(){
		s_instance = this;
		GlobalVariables.application = this;
	}
	
	@Override
	public void onCreate() {
		Log.w(this.toString(), "onCreate");
		
		super.onCreate();
		
		this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			
			@Override
			public void onActivityStopped(Activity activity) {
				Log.w(toString(), "onActivityStopped");
			}
			
			@Override
			public void onActivityStarted(Activity activity) {
				Log.w(toString(), "onActivityStarted");
			}
			
			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				Log.w(toString(), "onActivitySaveInstanceState");
			}
			
			@Override
			public void onActivityResumed(Activity activity) {
				Log.w(toString(), "onActivityResumed");
			}
			
			@Override
			public void onActivityPaused(Activity activity) {
				Log.w(toString(), "onActivityPaused");
			}
			
			@Override
			public void onActivityDestroyed(Activity activity) {
				Log.w(toString(), "onActivityDestroyed");
			}
			
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				Log.w(toString(), "onActivityCreated");
			}
		});

		OsBuildInfo.init();
		
		// The process scan and GameActivity.onDestroy use this id to refer to the Application's
		// process.
		GlobalVariables.applicationPid = android.os.Process.myPid();
		Log.w(toString(), "Application PID: " + GlobalVariables.applicationPid);
		
		try {
			// A failed lookup is printed and leaves its field at its default of null.
			GlobalVariables.packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch(Exception ex) {
			Log.w(toString(), ex.getMessage());
			ex.printStackTrace();
		}
		
		try {
			GlobalVariables.activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		} catch(Exception ex) {
			Log.w(toString(), ex.getMessage());
			ex.printStackTrace();
		}

		try {
			GlobalVariables.applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		GlobalVariables.metaData = GlobalVariables.applicationInfo.metaData;
		
		// The static flag limits loading to once per process. It is set only after loadLibrary
		// returns normally.
		if(GlobalVariables.soLoaded == false) {
			try {
				Log.w("System.loadLibrary", "begins.");
				System.loadLibrary("Game");
				GlobalVariables.soLoaded = true;
				Log.w("System.loadLibrary", "ends.");
			} catch (Exception ex) {
				Log.w(toString(), ex.getMessage());
				ex.printStackTrace();
			}
		}
		
		try {
			// Taken from the manifest's debuggable flag. The Flurry logging and TalkingData
			// channel calls below read it, so it must be set before them.
			GlobalVariables.debuggable = (GlobalVariables.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
			GlobalVariables.packageName = GlobalVariables.application.getPackageName();
			GlobalVariables.versionName = GlobalVariables.packageInfo.versionName;
			// Stored as a string, so a version code of 12 becomes "12".
			GlobalVariables.versionCode = GlobalVariables.packageInfo.versionCode + "";
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		MemoryHelper.init();
		
		FlurryAgent.setLogEnabled(GlobalVariables.debuggable);
		FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
		
		FlurryAgent.setReportLocation(true);
		if (GlobalVariables.debuggable) {
			// The channel name passed to TalkingData differs between debug and release builds.
			TalkingDataGA.init(this, "YOUR_TALKINGDATA_APP_ID", "HuaWei_DEBUG");
		} else {
			TalkingDataGA.init(this, "YOUR_TALKINGDATA_APP_ID", "HuaWei_RELEASE");
		}
        
        // The TalkingData device id also serves as the account id.
        TDGAAccount.setAccount(TalkingDataGA.getDeviceId(this));
		
		eventHandler.onCreate();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		MemoryHelper.onLowMemory();
	}
}
