/*
 * Checks what GameApplication has already done by the time a test runs, since Robolectric creates
 * the application first: the GlobalVariables it fills, the total memory MemoryHelper records, and
 * the analytics account it sets. The second test checks that onLowMemory is passed on.
 */
package com.evdetix.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tendcloud.tenddata.TalkingDataGA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameApplicationTest {
	@Test
	public void startFillsGlobalVariablesAndStartsAnalytics() throws Exception {
		assertSame(RuntimeEnvironment.getApplication(), GlobalVariables.application);
		assertSame(GlobalVariables.application, GameApplication.getInstance());
		assertEquals("com.evdetix.Arale.huawei", GlobalVariables.packageName);
		assertEquals("1.0", GlobalVariables.versionName);
		assertEquals("1", GlobalVariables.versionCode);
		assertFalse(GlobalVariables.debuggable);
		assertNotNull(GlobalVariables.activityManager);
		assertTrue(GlobalVariables.soLoaded);

		// The expected value comes from the host's /proc/meminfo, whose first line is MemTotal in
		// KB; e.g. 16318464 KB gives 15936 MB.
		String memTotal = Files.readAllLines(Paths.get("/proc/meminfo")).get(0).split("\\s+")[1];
		assertEquals((int) (Long.parseLong(memTotal) / 1024), MemoryHelper.DEVICE_TOTAL_MEMORY);

		// The account must be the TalkingData device id; the stub keeps that id in preferences, so
		// both calls see the same value.
		String account = ShadowLog.getLogsForTag("TDGAAccount").get(0).msg;
		assertEquals("setAccount " + TalkingDataGA.getDeviceId(GlobalVariables.application), account);
	}

	@Test
	public void lowMemoryReachesMemoryHelper() {
		GameApplication.getInstance().onLowMemory();
		// The tag is the application's toString(); the newest line under it has to be onLowMemory.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(GlobalVariables.application.toString());
		assertEquals("onLowMemory", logs.get(logs.size() - 1).msg);
	}
}
