/*
 * Shows the launch page and, one second after onCreate, calls BgProcessHelper.run with two
 * callbacks. The first runs device checks and then either opens GameActivity or shows a blocking
 * dialog; the second always shows a blocking dialog. Each dialog's single button finishes this
 * activity. The constructor makes this activity GlobalVariables.currentActivity and onDestroy
 * clears it. Start/stop and pause/resume are forwarded to two analytics libraries.
 */
package com.evdetix.shared;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;
import com.evdetix.Arale.huawei.R;
import com.tendcloud.tenddata.TalkingDataGA;

public class LaunchActivity extends Activity {
	private static LaunchActivity s_instance = null;
	
	// Holds the delayed check, so that leaving the page cancels it.
	private Handler m_handler = new Handler();
	
	// Define the Runnable objects
	private Runnable m_runningTrainerNotFound = new Runnable() {
		public void run() {
			Log.w(this.toString(), "m_runningTrainerNotFound");

			// The callback may arrive on another thread, while dialogs and startActivity need the
			// UI thread; runOnUiThread posts there or runs directly if already on it.
			runOnUiThread(new Runnable() {
		        public void run() {
					boolean bAllowedToRun = false;
					
					String dialogMessage = "";

					// Checks run in this order and the first match picks the message; for example,
					// an emulator that is also low on memory only gets the emulator message.
					if (ActivityManager.isUserAMonkey()) {
						dialogMessage = "请勿使用任何按键或者触摸模拟程序。";
					}
					else if (OsBuildInfo.isAnEmulator()) {
						dialogMessage = "请勿使用模拟器运行本游戏。";
					}
					else if (MemoryHelper.isLowMemoryDevice()) {
						dialogMessage = "您的设备不符合本游戏的运行要求（内存）。";
					}
					else if (MemoryHelper.isOutOfMemory()) {
						dialogMessage = "您当前运行的后台程序过多，请清理后再进入游戏。";
					}
					else if (!GlobalVariables.soLoaded) {
						dialogMessage = "您的设备不符合本游戏的运行要求（CPU）。";
					}
					else if (GlobalVariables.glSurfaceView != null) {
						dialogMessage = "程序已成功更新至最新版本，请于点击确定后重新开启程序。";
					}
					else {
						bAllowedToRun = true;
					}
					
					if (bAllowedToRun) {
						// Finishing first keeps the launch page off the back stack.
						finish();
						startActivity(new Intent(GlobalVariables.application, GameActivity.class));
					}
					else {
						AlertDialog alertDialog = new AlertDialog.Builder(LaunchActivity.this).create();
						
						alertDialog.setMessage(dialogMessage);
						
						// The two-argument setButton sets the positive button, which is why
						// onClick acts only on BUTTON_POSITIVE.
						alertDialog.setButton("确定", onClickListener);
						// Neither back nor an outside touch closes the dialog, so the button,
						// which finishes the activity, is the only way out.
						alertDialog.setCancelable(false);
						alertDialog.setCanceledOnTouchOutside(false);
						
						alertDialog.show();
					}
		        }
			});
		}
	};
	
	private Runnable m_runningTrainerFound = new Runnable() {
		public void run() {
			Log.w(this.toString(), "m_runningTrainerFound");

			runOnUiThread(new Runnable() {
		        public void run() {
					AlertDialog alertDialog = new AlertDialog.Builder(LaunchActivity.this).create();
					
					alertDialog.setMessage("检测到疑似外挂的程序，请您清理后再次登录。");
					
					alertDialog.setButton("确定", onClickListener);
					alertDialog.setCancelable(false);
					alertDialog.setCanceledOnTouchOutside(false);
					
					alertDialog.show();
		        }
			});
		}
	};
	
	/**
	 * Shared by both dialogs. The runnables read this field only when they run, after all fields
	 * are set, so declaring it after them works.
	 */
	private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:
				LaunchActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
	
	public LaunchActivity () {		
		// Registered during construction, before onCreate, so other code sees this activity as
		// current from the start.
		s_instance = this;
		
		GlobalVariables.currentActivity = this;
	}

	@Override
	public void onStart() {
		Log.w(this.toString(), "onStart");
		
		super.onStart();

    	FlurryAgent.onStartSession(this);
	}
	
	@Override
	public void onStop() {
		Log.w(this.toString(), "onStop");
		
		super.onStop();
		
    	FlurryAgent.onEndSession(this);
	}
	
	@Override
    public void onPause() {
		Log.w(this.toString(), "onPause");
		
        super.onPause();
    	
        TalkingDataGA.onPause(this);
    }
	
	@Override
	public void onResume() {
		Log.w(this.toString(), "onResume");
		
		super.onResume();
		
    	TalkingDataGA.onResume(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.w(this.toString(), "onCreate");
		
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.launchpage);
		
		// Start the background process check after one second
		m_handler.postDelayed(new Runnable() {
			public void run() {
				BgProcessHelper.run(m_runningTrainerNotFound, m_runningTrainerFound);
			}
		}, 1000);
	}
	
	@Override
	public void onDestroy() {
		Log.w(this.toString(), "onDestroy");
		
		super.onDestroy();
		
		m_handler.removeCallbacksAndMessages(null);
		
		// Cleared only if still pointing here, so a newer activity's registration is not undone.
		if (s_instance == this)
			s_instance = null;
		
		if (GlobalVariables.currentActivity == this)
			GlobalVariables.currentActivity = null;
	}
}
