/*
 * Robolectric tests of GameActivity, driven the way the native game drives it: a test posts a JSON
 * message with JniBridge.postUiMessage, then reads the app's answers from log lines under the tag
 * "Game". One activity, kept in a static controller, serves all the tests. setUp points
 * GlobalVariables.currentActivity at it again and clears its finishing flag, and tearDown restores
 * the sign-in and pay stubs' defaults so one test's answers do not leak into the next.
 * Waiting.until lets the bridge and scan threads run while the main looper is idled.
 */
package com.evdetix.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.android.huawei.pay.plugin.HuaweiPay;
import com.huawei.opensdk.OpenSDK;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.utils.PSNative;
import org.cocos2dx.utils.PSNetwork;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One GameActivity serves every test: each one starts a JNI bridge thread that never ends, and
 * several would poll the same queues.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	/**
	 * Static, so it survives the new test instance JUnit makes for each test; it is null only
	 * before the first test.
	 */
	private static ActivityController<GameActivity> controller;
	private GameActivity game;

	@Before
	public void setUp() {
		if (controller == null) {
			controller = Robolectric.buildActivity(GameActivity.class).setup();
		}
		game = controller.get();
		GlobalVariables.currentActivity = game;
		// An earlier test may have finished the activity through the back key or a dialog; without
		// this reset, later isFinishing checks would start out true.
		shadowOf(game).resetIsFinishing();
	}

	@After
	public void tearDown() {
		// Signed in, and pay answering unpaid: the stubs' defaults, which other tests count on.
		OpenSDK.signedIn = true;
		HuaweiPay.setAnswer(null);
	}

	/** What the native game got, waiting until it has got count messages in this test. */
	private String gameMessage(int count) throws InterruptedException {
		// count is 1-based and counts from the start of the test or the last ShadowLog.clear();
		// e.g. gameMessage(2) waits for two "Game" lines and returns the second.
		Waiting.until(() -> ShadowLog.getLogsForTag("Game").size() >= count);
		return ShadowLog.getLogsForTag("Game").get(count - 1).msg;
	}

	/**
	 * _price 6 reaches the pay stub as amount=6.00; tests replace order-1 to give each order its
	 * own request id.
	 */
	private static final String PAY = "{\"event\":\"PAY\",\"_price\":6,\"_productName\":\"Gems\",\"_productDesc\":\"60 gems\",\"_requestId\":\"order-1\"}";

	@Test
	public void showsTheGlViewAndInitialisesTheEngine() {
		ViewGroup content = game.findViewById(android.R.id.content);
		assertSame(game.glSurfaceView, content.getChildAt(0));
		assertTrue(game.glSurfaceView instanceof Cocos2dxGLSurfaceView);
		assertSame(game.glSurfaceView, GlobalVariables.glSurfaceView);
		assertSame(game, PSNative.activity);
		assertSame(game, PSNetwork.activity);
	}

	@Test
	public void backKeyAsksBeforeExiting() {
		// true means the back key was consumed: it opens a confirmation instead of finishing at
		// once.
		assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("亲，真的要退出咩？", shadowOf(dialog).getMessage().toString());
		// Not cancelable, so only its two buttons can close it.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs the work the click posted to the main looper before the checks read its outcome.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// The negative button keeps the game running: the dialog closes but the activity does not
		// finish.
		assertFalse(game.isFinishing());

		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The positive button on a second dialog is what finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void cheatToolFoundBackInTheForegroundEndsTheGame() throws Exception {
		ActivityManager activityManager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		// The only running process is org.h1.tool, with pid 1000, which the app must treat as a
		// cheat tool.
		shadowOf(activityManager).setProcesses(Collections.singletonList(
				new ActivityManager.RunningAppProcessInfo("org.h1.tool", 1000, new String[] { "org.h1.tool" })));
		// Drops older dialogs, so the wait below can only end on one raised by this resume.
		ShadowAlertDialog.reset();

		// Returning to the foreground starts a new process scan; the scan runs off the main
		// thread, hence the wait rather than a direct check.
		controller.pause().stop().restart().resume();

		Waiting.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到疑似外挂的程序，请您清理后再次登录。", shadowOf(dialog).getMessage().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		// The dialog's single button ends the game.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void loginAnswersTheGameAndShowsTheBuoyWhileInFront() throws Exception {
		// The sign-in stub answers signed in with a random access token, so the test can only
		// check that the token is not empty.
		JniBridge.postUiMessage("{\"event\":\"LOGIN\"}");
		String answer = gameMessage(1);
		JniBridgeParameter parameter = new JniBridgeParameter(answer);
		assertEquals("LOGIN_SUCCESS", parameter.getStringForKey("event"));
		assertFalse(parameter.getStringForKey("accessToken").isEmpty());

		// Cleared so that buoy.get(0) is the hide from this pause and not an earlier buoy log
		// line.
		ShadowLog.clear();
		controller.pause();
		// The login above set the success flag, so this pause and resume both reach the buoy stub.
		controller.resume();
		List<ShadowLog.LogItem> buoy = ShadowLog.getLogsForTag("BuoyOpenSDK");
		assertEquals("hideSmallWindow", buoy.get(0).msg);
		assertEquals("showSmallWindow", buoy.get(1).msg);

		// Makes the stub answer loginStatus 0; gameMessage(1) is right again because the log was
		// cleared above and only the failure has been sent since.
		OpenSDK.signedIn = false;
		JniBridge.postUiMessage("{\"event\":\"LOGIN\"}");
		assertEquals("{\"event\":\"LOGIN_FAILED\"}", gameMessage(1));
	}

	@Test
	public void unpaidOrdersAreCancelledEachOnce() throws Exception {
		// More orders than the queues once held, posted faster than they are handed on.
		for (int i = 100; i < 134; i++) {
			// i runs from 100 to 133: 34 orders, each answered unpaid by the pay stub's default.
			JniBridge.postUiMessage(PAY.replace("order-1", "order-" + i));
		}
		// The 34th "Game" line means every order has had an answer; only the last answer and the
		// latest toast are checked here.
		assertEquals("{\"event\":\"PAY_CANCEL\"}", gameMessage(34));
		assertEquals("支付未成功！", ShadowToast.getTextOfLatestToast());
		for (int i = 100; i < 134; i++) {
			// The pay stub logs orders as they arrive, so entry i - 100 must hold order-i: no
			// order lost, doubled or out of place.
			String order = ShadowLog.getLogsForTag("HuaweiPay").get(i - 100).msg;
			assertTrue(order, order.contains("amount=6.00") && order.contains("requestId=order-" + i));
		}
	}

	@Test
	public void payAnswersReachTheGame() throws Exception {
		Map<String, String> answer = new HashMap<>();
		answer.put("returnCode", "30002");
		// The stub copies this map on every pay, so each later put changes only the answers to
		// later orders.
		HuaweiPay.setAnswer(answer);
		JniBridge.postUiMessage(PAY);
		// A returnCode of 30002 gives PAY_CANCEL, with a toast of its own.
		assertEquals("{\"event\":\"PAY_CANCEL\"}", gameMessage(1));
		assertEquals("支付结果查询超时！", ShadowToast.getTextOfLatestToast());

		answer.put("returnCode", "0");
		answer.put("errMsg", "success");
		// This sign does not pass the Rsa check, so returnCode 0 and errMsg success still end in
		// PAY_FAIL.
		answer.put("sign", "bm90IGEgc2lnbg==");
		JniBridge.postUiMessage(PAY);
		assertEquals("{\"event\":\"PAY_FAIL\"}", gameMessage(2));
		assertEquals("支付成功，但验签失败！", ShadowToast.getTextOfLatestToast());

		// returnCode 0 with any other errMsg is a failure too, with the same toast as an unpaid
		// order.
		answer.put("errMsg", "failed");
		JniBridge.postUiMessage(PAY);
		assertEquals("{\"event\":\"PAY_FAIL\"}", gameMessage(3));
		assertEquals("支付未成功！", ShadowToast.getTextOfLatestToast());
	}
}
