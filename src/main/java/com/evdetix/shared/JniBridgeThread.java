/*
 * Forwards messages from any thread to the current activity's UI thread or its cocos2d-x GL
 * thread. Callers post into two static concurrent queues. run() waits five seconds and then loops:
 * while the UI queue has a message, each pass hands one to runOnUiThread. Only when that queue is
 * empty does it drain the GL queue through runOnGLThread. While GlobalVariables.currentActivity is
 * null, nothing is handed on and messages just wait.
 */
package com.evdetix.shared;

import android.util.Log;

import com.evdetix.targeted.UiMessageHandler;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class JniBridgeThread extends Thread {
	/**
	 * Messages wait here in the order posted, from any thread, until run() hands each one on; none
	 * is overwritten or handed on twice.
	 */
	private static Queue<JniBridgeParameter> uiQueue = new ConcurrentLinkedQueue<JniBridgeParameter>();

	/**
	 * GL messages wait here the same way, but are drained only on passes that find no UI message
	 * to hand on.
	 */
	private static Queue<JniBridgeParameter> glQueue = new ConcurrentLinkedQueue<JniBridgeParameter>();
	
	public static void postUiMessage (JniBridgeParameter messageParameter) {
		// Only stores the message; run() picks it up on a later pass.
		uiQueue.add(messageParameter);
	}

	public static void postGlMessage (JniBridgeParameter messageParameter) {
		glQueue.add(messageParameter);
	}
	
	@Override
    public void run() {
		Log.w(this.toString(), "JniBridgeThread run");
    	
		// Delay 5 seconds before processing messages.
    	try {		
    		Thread.sleep(5000);
		}
		catch (Exception ex) {
			Log.e(this.toString(), ex.getMessage());
		}
    	
    	while (true) {
    		// ui thread
    		if (GlobalVariables.currentActivity != null && !uiQueue.isEmpty()) {
    			try {
    				if (GlobalVariables.debuggable)
    					Log.e(this.toString(), "ui messages waiting: " + uiQueue.size());
    				
    				GlobalVariables.currentActivity.runOnUiThread(new JniBridgeUiRunnable(uiQueue.poll()));
    				
    				// The 50 ms gap spaces UI messages out. The loop then checks the UI queue
    				// first again, so a steady stream of UI messages holds GL messages back.
    				Thread.sleep(50);
    			}
    			catch (Exception ex) {
        			Log.e(this.toString(), ex.getMessage());
    			}
    		}
    		else {
    			// gl thread
        		while (GlobalVariables.currentActivity != null && !glQueue.isEmpty()) {
        			try {
						// The cast throws ClassCastException when the current activity is not a
						// Cocos2dxActivity. It is caught below before poll runs, so the message
						// stays queued.
						Cocos2dxActivity cocos2dxActivity = (Cocos2dxActivity) GlobalVariables.currentActivity;
						
		    			if (cocos2dxActivity != null) {
		    				if (GlobalVariables.debuggable)
		    					Log.e(this.toString(), "gl messages waiting: " + glQueue.size());
		    				
		    				cocos2dxActivity.runOnGLThread(new JniBridgeGlRunnable(glQueue.poll()));

		    				Thread.sleep(50);
		    			}
        			}
        			catch (Exception ex) {
            			Log.e(this.toString(), ex.getMessage());
        			}
        		}
        		
        		try {
        			Thread.sleep(100);
        		}
    			catch (Exception ex) {
        			Log.e(this.toString(), ex.getMessage());
    			}
    		}
    	}
    }
    
    /**
     * Runs on the GL thread and passes the message's JSON string to JniBridge.handleGlMessage, but
     * only while an activity is set. Exceptions are logged rather than thrown on the GL thread.
     */
    private class JniBridgeGlRunnable implements Runnable {
    	private JniBridgeParameter m_message = null;
    	
        public JniBridgeGlRunnable (JniBridgeParameter message) {
            m_message = message;
        }

        public void run() {
    		if (GlobalVariables.debuggable)
    			Log.e(this.toString(), "JniBridgeGlRunnable run");

        	if (GlobalVariables.currentActivity != null) {
        		try {
    				Cocos2dxActivity cocos2dxActivity = (Cocos2dxActivity) GlobalVariables.currentActivity;
    				
    				if (cocos2dxActivity != null) {
    					JniBridge.handleGlMessage(m_message.getJsonString());
    				}
    			}
    			catch (Exception ex) {
        			Log.e(this.toString(), ex.getMessage());
    			}
        	}
        }
    }
    
    /**
     * Runs on the UI thread and gives the whole message to UiMessageHandler.handle if an activity
     * is still set; exceptions are logged.
     */
    private class JniBridgeUiRunnable implements Runnable {
    	private JniBridgeParameter m_message = null;
    	
        public JniBridgeUiRunnable (JniBridgeParameter message) {
            m_message = message;
        }

        public void run() {
    		if (GlobalVariables.debuggable)
    			Log.e(this.toString(), "JniBridgeUiRunnable run");

        	if (GlobalVariables.currentActivity != null) {
        		try {
        			UiMessageHandler.handle(m_message);
    			}
    			catch (Exception ex) {
        			Log.e(this.toString(), ex.getMessage());
    			}
        	}
        }
    }
}
