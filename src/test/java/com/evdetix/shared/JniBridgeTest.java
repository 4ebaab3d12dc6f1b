/*
 * Tests the static queries the native game makes through JniBridge and the JSON wrapper
 * JniBridgeParameter that carries its messages. The first test compares each answer with what
 * GameApplication stored or the OS reports, and changes the default locale to check the language
 * mapping; tearDown restores that locale so later tests are not affected. The other tests pin down
 * how JniBridgeParameter converts JSON values, falls back on missing or mistyped keys, and writes
 * itself back out as JSON.
 */
package com.evdetix.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Build;

import com.tendcloud.tenddata.TalkingDataGA;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JniBridgeTest {
	/**
	 * Captured when the test instance is made, before any test changes the default locale.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void tearDown() {
		Locale.setDefault(locale);
	}

	@Test
	public void answersTheNativeGamesQueries() {
		assertEquals("com.evdetix.Arale.huawei", JniBridge.getPackageName());
		assertEquals("1.0", JniBridge.getVersionName());
		assertEquals("1", JniBridge.getVersionCode());
		assertFalse(JniBridge.isDebuggable());
		assertEquals(Build.VERSION.SDK_INT, JniBridge.getOsVersionInt());
		assertEquals(Build.VERSION.RELEASE, JniBridge.getOsVersionString());
		assertEquals(MemoryHelper.DEVICE_TOTAL_MEMORY, JniBridge.getRamSize());
		String deviceId = JniBridge.getTalkingDataDeviceId();
		assertFalse(deviceId.isEmpty());
		assertEquals(deviceId, TalkingDataGA.getDeviceId(GlobalVariables.application));

		Locale.setDefault(Locale.TAIWAN);
		// zh_TW still gives CHINESE, and fr_FR gives ENGLISH rather than a French value.
		assertEquals("CHINESE", JniBridge.getDeviceLanguage());
		Locale.setDefault(Locale.FRANCE);
		assertEquals("ENGLISH", JniBridge.getDeviceLanguage());
	}

	@Test
	public void parameterReadsJsonIntoTypedValues() throws Exception {
		// One value of each JSON kind, including a long beyond int range (12345678901 is above
		// 2147483647), an object and an array.
		JniBridgeParameter parameter = new JniBridgeParameter(
				"{\"n\":7,\"big\":12345678901,\"x\":2.5,\"ok\":true,\"s\":\"text\",\"o\":{\"a\":1},\"l\":[2,{\"b\":3}]}");

		assertEquals(7, parameter.getIntForKey("n"));
		// x holds 2.5, yet the int getter gives the default 9: no rounding, a value of another
		// type counts as missing.
		assertEquals(9, parameter.getIntForKey("x", 9));
		assertEquals(9, parameter.getIntForKey("missing", 9));
		assertEquals(12345678901L, parameter.getLongForKey("big"));
		assertEquals(2.5, parameter.getDoubleForKey("x"), 0);
		assertEquals(true, parameter.getBooleanForKey("ok"));
		// A string read as a boolean gives false, not the default true; only a missing key gives
		// the default.
		assertEquals(false, parameter.getBooleanForKey("s", true));
		assertEquals(true, parameter.getBooleanForKey("missing", true));
		assertEquals("text", parameter.getStringForKey("s"));
		// The string getter gives the default for the number under n.
		assertEquals("dflt", parameter.getStringForKey("n", "dflt"));
		assertNull(parameter.getValueForKey("missing", "dflt"));
		// Nested objects come back as Maps with Integer numbers, so comparing with the int 1
		// holds.
		assertEquals(1, ((Map<?, ?>) parameter.getValueForKey("o")).get("a"));
		// JSON arrays come back as Object[], and an object inside one is a Map as well.
		Object[] list = (Object[]) parameter.getValueForKey("l");
		assertEquals(3, ((Map<?, ?>) list[1]).get("b"));

		parameter.setValueForKey("event", "PAY_SUCCESS");
		// getJsonString writes the whole map back out, the added key and the nested values
		// included.
		JSONObject json = new JSONObject(parameter.getJsonString());
		assertEquals("PAY_SUCCESS", json.getString("event"));
		assertEquals(7, json.getInt("n"));
		assertEquals(1, json.getJSONObject("o").getInt("a"));
		assertEquals(3, json.getJSONArray("l").getJSONObject(1).getInt("b"));
	}

	@Test
	public void badJsonGivesAnEmptyMap() {
		JniBridgeParameter parameter = new JniBridgeParameter("not json");
		// Text that does not parse leaves an empty map, and a missing string key then reads as the
		// empty string.
		assertEquals("{}", parameter.getJsonString());
		assertEquals("", parameter.getStringForKey("event"));
	}
}
