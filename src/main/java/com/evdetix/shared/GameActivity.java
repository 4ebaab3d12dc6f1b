/*
 * Hosts the Cocos2d-x game view and forwards each lifecycle callback to a
 * GameActivityEventHandler, after the framework's own handling and the analytics session calls.
 * The constructor publishes the instance as a static singleton and as
 * GlobalVariables.currentActivity. onDestroy clears both only if they still point here, then ends
 * the whole process. Each onStart after the first launches a background process scan whose
 * trainer-found callback shows a blocking dialog on the UI thread. The back-key dialog and that
 * dialog share one click listener, where only the positive button finishes the activity.
 */
package com.evdetix.shared;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.flurry.android.FlurryAgent;
import com.evdetix.targeted.GameActivityEventHandler;
import com.tendcloud.tenddata.TalkingDataGA;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.utils.PSNative;
import org.cocos2dx.utils.PSNetwork;

public class GameActivity extends Cocos2dxActivity {
	private static GameActivity s_instance = null;
	
	private boolean bActivityStarted = false;
	
	public Cocos2dxGLSurfaceView glSurfaceView = null;
	
	private GameActivityEventHandler eventHandler = new GameActivityEventHandler(this);
	
	public static GameActivity getInstance() {
		return s_instance;
	}
	
	public GameActivity(){
		s_instance = this;
		GlobalVariables.currentActivity = this;
	}
	
	@Override
	public void onStart() {
		Log.w(this.toString(), "onStart");
		
		super.onStart();
		
		// The first onStart is skipped, so the scan runs only when the activity comes back to the
		// foreground. No not-found callback is passed.
		if (bActivityStarted) {
			BgProcessHelper.run(null, m_runningTrainerFound);
		} else {
			bActivityStarted = true;
		}
		
		FlurryAgent.onStartSession(this);
		
		eventHandler.onStart();
	}
	
	@Override
	public void onStop() {
		Log.w(this.toString(), "onStop");
		
		super.onStop();
		
		FlurryAgent.onEndSession(this);
		
		eventHandler.onStop();
	}
	
	@Override
	public void onPause() {
		Log.w(this.toString(), "onPause");
		
		super.onPause();
		
        TalkingDataGA.onPause(this);

		eventHandler.onPause();
	}
	
	@Override
	public void onResume() {
		Log.w(this.toString(), "onResume");
		
		super.onResume();
		
		TalkingDataGA.onResume(this);
		
		eventHandler.onResume();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.w(this.toString(), "onCreate");
		
		super.onCreate(savedInstanceState);

		PSNative.init(this);
		PSNetwork.init(this);
		
		JniBridgeThread jniBridgeThread = new JniBridgeThread();
		jniBridgeThread.start();
		
		eventHandler.onCreate();
	}
    
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Log.w("GameActivity", "onCreateView");
		
        this.glSurfaceView = new Cocos2dxGLSurfaceView(this); 
    				 
        // Uses the GLSurfaceView argument order: RGB565 colour, no alpha, a 16-bit depth buffer
        // and an 8-bit stencil buffer.
        this.glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8); 

        GlobalVariables.glSurfaceView = this.glSurfaceView;
               
        return this.glSurfaceView; 
    } 
	
	@Override
	public void onDestroy() {
		Log.w(this.toString(), "onDestroy");
		
		super.onDestroy();
		
		// The guard stops an older instance being destroyed from clearing a newer instance that
		// its constructor has already registered.
		if (s_instance == this) {
			s_instance = null;
		}
		
		if (GlobalVariables.currentActivity == this) {
			GlobalVariables.currentActivity = null;
		}
		
		eventHandler.onDestroy();
		
		// Kills this process and the recorded Application process. System.exit in the finally
		// still runs if a kill throws.
		try{
			android.os.Process.killProcess(android.os.Process.myPid());
			android.os.Process.killProcess(GlobalVariables.applicationPid);
		} catch (Exception ex) {
			
		} finally {
			System.exit(0);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.w(this.toString(), "onActivityResult");
		
		super.onActivityResult(requestCode, resultCode, data);
		
		eventHandler.onActivityResult(requestCode, resultCode, data);
	}
	
	private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// setButton maps to BUTTON_POSITIVE, so the exit button and the trainer dialog's
			// confirm button finish the activity. The other button only closes the dialog.
			case AlertDialog.BUTTON_POSITIVE:
				GameActivity.this.finish();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN of a key press is handled here. Repeats and ACTION_UP go to
		// the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			Log.i(this.toString(), String.format("dispatchKeyEvent: %s", event.getKeyCode()));
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				AlertDialog alertDialog = new AlertDialog.Builder(GameActivity.this).create();
				
				alertDialog.setMessage("亲，真的要退出咩？");
				
				alertDialog.setButton("残忍退出", this.onClickListener);
				alertDialog.setButton2("我再玩会", this.onClickListener);

				alertDialog.setCancelable(false);
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
				return true;
				
			default:
				break;
			}
		}
		
		return super.dispatchKeyEvent(event);
	}
	
	private Runnable m_runningTrainerFound = new Runnable() {
		@Override
		public void run() {
			Log.w(this.toString(), "m_runningTrainerFound");
			
			// This is called from the background scan thread, so the dialog is built and shown on
			// the UI thread. It cannot be cancelled, and its only button finishes the activity.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog alertDialog = new AlertDialog.Builder(GameActivity.this).create();
					
					alertDialog.setMessage("检测到疑似外挂的程序，请您清理后再次登录。");
					alertDialog.setButton("确定", onClickListener);
					alertDialog.setCancelable(false);
					alertDialog.setCanceledOnTouchOutside(false);
					alertDialog.show();
				}
			});		
		}
	};
}
