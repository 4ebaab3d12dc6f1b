/*
 * Tests LaunchActivity's start-up checks by faking what the shadow ActivityManager and
 * TelephonyManager report before each launch. setUp gives 1024 MB of available memory and clears
 * GlobalVariables.glSurfaceView, so neither stops a launch unless a test changes it. launch()
 * builds a new activity and waits for its outcome: either it finishes and starts the game, or it
 * shows a dialog. Old dialogs are reset first, so a previous launch's dialog is never read.
 */
package com.evdetix.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
	private ActivityManager activityManager;

	@Before
	public void setUp() {
		activityManager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		setAvailableMemoryMB(1024);
		GlobalVariables.glSurfaceView = null;
	}

	private void setAvailableMemoryMB(long megabytes) {
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		// Megabytes to bytes: 1024 MB gives 1073741824.
		memoryInfo.availMem = megabytes * 1048576L;
		shadowOf(activityManager).setMemoryInfo(memoryInfo);
	}

	private void setProcesses(String... packageNames) {
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
		for (String packageName : packageNames) {
			// Each process lists only its own name as its package; pids run from 1000.
			processes.add(new ActivityManager.RunningAppProcessInfo(packageName, 1000 + processes.size(), new String[] { packageName }));
		}
		shadowOf(activityManager).setProcesses(processes);
	}

	/** Opens the launch page and waits until it has finished or shows a dialog. */
	private LaunchActivity launch() throws InterruptedException {
		ShadowAlertDialog.reset();
		LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// Advances the main looper by one second, past the delay before the check starts; the wait
		// then lets the scan thread finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Waiting.until(() -> activity.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
		return activity;
	}

	private String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void killsOtherPackagesThenOpensTheGame() throws Exception {
		// The second process carries the app's own package with a :remote suffix.
		setProcesses("com.other.app", "com.evdetix.Arale.huawei:remote");

		LaunchActivity activity = launch();

		assertTrue(activity.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
		// getBackgroundPackage gives the last package passed to killBackgroundProcesses: here
		// com.other.app, not the app's own process.
		assertEquals("com.other.app", shadowOf(activityManager).getBackgroundPackage());
	}

	@Test
	public void leavingWithinASecondStopsTheCheck() throws Exception {
		ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
		// The activity is finished and destroyed before the one-second delay runs out.
		controller.get().finish();
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Extra real time for a scan thread, had one started, to reach the point of starting the
		// game.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void cheatToolGivesBlockingDialog() throws Exception {
		// A package the app counts as a cheat tool.
		setProcesses("com.cyjh.mobileanjian");

		LaunchActivity activity = launch();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到疑似外挂的程序，请您清理后再次登录。", dialogMessage());
		assertFalse(shadowOf(dialog).isCancelable());
		// The dialog keeps the activity open until its button is pressed, and even then no game
		// starts.
		assertFalse(activity.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void firstFailingCheckShowsItsDialog() throws Exception {
		TelephonyManager telephonyManager = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephonyManager).setDeviceId("000000000000000");
		// Every check is made to fail at first, then one cause is removed per launch, so each
		// dialog shows the next check in order. 256 MB total fails the total-memory check; once
		// that is raised to 2048, the 50 MB available fails the next.
		MemoryHelper.DEVICE_TOTAL_MEMORY = 256;
		setAvailableMemoryMB(50);
		// A GL view already present is what makes the final launch show the last dialog instead of
		// starting the game.
		GlobalVariables.glSurfaceView = new Cocos2dxGLSurfaceView(RuntimeEnvironment.getApplication());

		launch();
		assertEquals("请勿使用模拟器运行本游戏。", dialogMessage());

		// With this device id the emulator dialog no longer appears.
		shadowOf(telephonyManager).setDeviceId("358240051111110");
		launch();
		assertEquals("您的设备不符合本游戏的运行要求（内存）。", dialogMessage());

		MemoryHelper.DEVICE_TOTAL_MEMORY = 2048;
		launch();
		assertEquals("您当前运行的后台程序过多，请清理后再进入游戏。", dialogMessage());

		setAvailableMemoryMB(1024);
		LaunchActivity activity = launch();
		assertEquals("程序已成功更新至最新版本，请于点击确定后重新开启程序。", dialogMessage());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
