/*
 * Starts one background process scan per call on a new worker thread, passing both callbacks
 * through.
 */
package com.evdetix.shared;

public class BgProcessHelper {
	public static void run(Runnable runningTrainerNotFound, Runnable runningTrainerFound) {
		BgProcessHelperThread t = new BgProcessHelperThread(runningTrainerNotFound, runningTrainerFound);
		t.start();
	}
}
