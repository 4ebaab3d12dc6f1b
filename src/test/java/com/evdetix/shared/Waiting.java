/*
 * Polls the condition from the test thread, idling the main looper between checks and sleeping 20
 * ms so other threads get time; it fails the test with "timed out" after 30 s.
 */
package com.evdetix.shared;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Lets the app's threads (the scan, the JNI bridge, the GL thread) work while the test thread
 * runs the main looper, until the condition holds.
 */
class Waiting {
	static void until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		// Checked before any idling, so a condition that already holds returns at once.
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
