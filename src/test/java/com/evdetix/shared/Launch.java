/*
 * Drives one launch from LaunchActivity into GameActivity and reports what happens on standard
 * output. It first fakes the running processes and available memory in the shadow ActivityManager,
 * then polls every 100 ms. When LaunchActivity starts an activity, the game is built from that
 * intent and the messages are posted, and each new dialog and toast is printed once. The run ends
 * 3 s after the start if the game never opens, or 6 s plus 0.5 s per message after it does.
 */
package com.evdetix.shared;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The start: runs the app in Robolectric as a device would (see README.md). It plays the device's
 * part (running processes from -Dprocesses, available memory from this machine, time passing) and
 * the native game's (each line of -Dmessages posted through JniBridge.postUiMessage), and prints the
 * app's and the game's log lines, each dialog, each activity started and each toast.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		// Prints what was logged before the test began, such as the application's start, then
		// streams later log lines straight to stdout.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println(item.tag + ": " + item.msg);
		}
		ShadowLog.stream = System.out;

		ActivityManager activityManager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
		// -Dprocesses is a comma-separated list of package names; an empty property or empty
		// entries add no process. Pids are 1000 plus the index, e.g. "a,b" gives 1000 and 1001.
		for (String name : System.getProperty("processes", "").split(",")) {
			if (!name.isEmpty()) {
				ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(name, 1000 + processes.size(), new String[] { name });
				processes.add(process);
			}
		}
		shadowOf(activityManager).setProcesses(processes);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
			if (line.startsWith("MemAvailable:")) {
				// MemAvailable is in KB, so it is times 1024 for bytes: 2048000 KB gives
				// 2097152000. Without that line availMem stays 0.
				memoryInfo.availMem = Long.parseLong(line.split("\\s+")[1]) * 1024;
			}
		}
		shadowOf(activityManager).setMemoryInfo(memoryInfo);
		String messagesFile = System.getProperty("messages", "");
		// -Dmessages names a file with one message per line; when it is not set, no messages are
		// posted.
		List<String> messages = messagesFile.isEmpty() ? Collections.<String>emptyList() : Files.readAllLines(Paths.get(messagesFile));

		System.out.println("== Activity started: LaunchActivity");
		Robolectric.buildActivity(LaunchActivity.class).setup();
		AlertDialog dialog = null;
		int toasts = 0;
		// 3 s for LaunchActivity's checks to start the game; if a check shows a dialog instead,
		// the game never opens and the loop just runs out.
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			// Advances main-looper time by 100 ms and then sleeps 100 ms of real time, so both
			// delayed posts and the app's own threads make progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
			// Any started intent is taken as the game and built as a GameActivity, whatever its
			// component.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (started != null) {
				System.out.println("== Activity started: " + started.getComponent().getShortClassName());
				Robolectric.buildActivity(GameActivity.class, started).setup();
				// Messages go out only once the game activity exists; blank lines are skipped.
				for (String message : messages) {
					if (!message.trim().isEmpty()) {
						JniBridge.postUiMessage(message);
					}
				}
				// The deadline is moved: e.g. 4 messages allow 6000 + 2000 = 8000 ms more.
				end = System.currentTimeMillis() + 6000 + 500 * messages.size();
			}
			// Compared by identity with the last dialog printed, so each new dialog prints once.
			if (ShadowAlertDialog.getLatestAlertDialog() != dialog) {
				dialog = ShadowAlertDialog.getLatestAlertDialog();
				System.out.println("== Dialog: " + shadowOf(dialog).getMessage());
			}
			// Only the latest toast's text is read, so of several toasts in one 100 ms step only
			// the last is printed.
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("== Toast: " + ShadowToast.getTextOfLatestToast());
			}
		}
		// Names whichever activity GlobalVariables recorded last.
		System.out.println("== Current activity: " + GlobalVariables.currentActivity.getClass().getSimpleName());
	}
}
