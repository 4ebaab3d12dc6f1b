package com.evdetix.shared;

import android.util.Log;

import com.evdetix.targeted.UiMessageHandler;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Single polling thread that hands queued messages to the current activity's UI thread or GL
 * thread. Each message is dispatched 50 ms after the previous one.
 */
public class JniBridgeThread extends Thread {
	private static final int MESSAGE_QUEUE_LENGTH = 32;
	
	private static int uiTotalMessageCount = 0;
	private static int uiHandledMessageCount = 0;
	/**
	 * Ring buffer where message n lives in slot n % 32. Fewer than 32 posted messages may be left
	 * unhandled, or a newer post reuses a slot before it is read.
	 */
	private static JniBridgeParameter[] uiQueue = new JniBridgeParameter[MESSAGE_QUEUE_LENGTH];

	private static int glTotalMessageCount = 0;
	private static int glHandledMessageCount = 0;
	private static JniBridgeParameter[] glQueue = new JniBridgeParameter[MESSAGE_QUEUE_LENGTH];
	
	public static void postUiMessage (JniBridgeParameter messageParameter) {
		// Only stores the message and advances the total; run() picks it up on a later pass. For
		// example, with a count of 34 the message goes to slot 2.
		uiQueue[uiTotalMessageCount++ % MESSAGE_QUEUE_LENGTH] = messageParameter;
	}

	public static void postGlMessage (JniBridgeParameter messageParameter) {
		glQueue[glTotalMessageCount++ % MESSAGE_QUEUE_LENGTH] = messageParameter;
	}
	
	@Override
    public void run() {
		Log.w(this.toString(), "JniBridgeThread run");
    	
		// Delay 5 seconds before processing messages.
    	try {		
    		// Messages posted during this delay build up in the queues and are sent once it ends.
    		Thread.sleep(5000);
		}
		catch (Exception ex) {
			Log.e(this.toString(), ex.getMessage());
		}
    	
    	// UI messages take priority: one is sent per pass, and the GL queue is drained only when
    	// no UI message is pending.
    	while (true) {
    		// ui thread
    		if (GlobalVariables.currentActivity != null && uiHandledMessageCount < uiTotalMessageCount) {
    			try {
    				if (GlobalVariables.debuggable)
    					Log.e(this.toString(), "uiHandledMessageCount / uiTotalMessageCount: " + uiHandledMessageCount + " / " + uiTotalMessageCount);
    				
    				// The runnable gets the slot index, not the message, and reads the slot only
    				// when it runs on the UI thread.
    				GlobalVariables.currentActivity.runOnUiThread(new JniBridgeUiRunnable(uiHandledMessageCount++ % MESSAGE_QUEUE_LENGTH));
    				
    				Thread.sleep(50);
    			}
    			catch (Exception ex) {
        			Log.e(this.toString(), ex.getMessage());
    			}
    		}
    		else {
    			// gl thread
        		while (GlobalVariables.currentActivity != null && glHandledMessageCount < glTotalMessageCount) {
        			try {
						// Requires the current activity to be a Cocos2dxActivity; otherwise the
						// cast throws and the exception is logged below.
						Cocos2dxActivity cocos2dxActivity = (Cocos2dxActivity) GlobalVariables.currentActivity;
						
		    			if (cocos2dxActivity != null) {
		    				if (GlobalVariables.debuggable)
		    					Log.e(this.toString(), "glHandledMessageCount / glTotalMessageCount: " + glHandledMessageCount + " / " + glTotalMessageCount);
		    				
		    				cocos2dxActivity.runOnGLThread(new JniBridgeGlRunnable(glHandledMessageCount++ % MESSAGE_QUEUE_LENGTH));

		    				Thread.sleep(50);
		    			}
        			}
        			catch (Exception ex) {
            			Log.e(this.toString(), ex.getMessage());
        			}
        		}
        		
        		try {
        			// Idle back-off between passes once no UI message is waiting.
        			Thread.sleep(100);
        		}
    			catch (Exception ex) {
        			Log.e(this.toString(), ex.getMessage());
    			}
    		}
    	}
    }
    
    private class JniBridgeGlRunnable implements Runnable {
    	private int m_indexInQueue = -1;
    	
        public JniBridgeGlRunnable (int indexInQueue) {
            m_indexInQueue = indexInQueue;
        }

        public void run() {
    		if (GlobalVariables.debuggable)
    			Log.e(this.toString(), "JniBridgeGlRunnable m_indexInQueue: " + m_indexInQueue);

        	if (GlobalVariables.currentActivity != null) {
        		try {
    				Cocos2dxActivity cocos2dxActivity = (Cocos2dxActivity) GlobalVariables.currentActivity;
    				
    				if (cocos2dxActivity != null) {
    					JniBridge.handleGlMessage(glQueue[m_indexInQueue].getJsonString());
    				}
    			}
    			catch (Exception ex) {
        			Log.e(this.toString(), ex.getMessage());
    			}
        	}
        }
    }
    
    private class JniBridgeUiRunnable implements Runnable {
    	private int m_indexInQueue = -1;
    	
        public JniBridgeUiRunnable (int indexInQueue) {
            m_indexInQueue = indexInQueue;
        }

        public void run() {
    		if (GlobalVariables.debuggable)
    			Log.e(this.toString(), "JniBridgeUiRunnable m_indexInQueue: " + m_indexInQueue);

        	if (GlobalVariables.currentActivity != null) {
        		try {
        			UiMessageHandler.handle(uiQueue[m_indexInQueue]);
    			}
    			catch (Exception ex) {
        			Log.e(this.toString(), ex.getMessage());
    			}
        	}
        }
    }
}
