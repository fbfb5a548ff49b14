/*
 * Checks the SDKRuntime singleton as left by application start (ready state, manifest config, and
 * the managers and services in their slots), then the events it sends to listeners and the static
 * rules of BroadcastActions.ApiEndpoints and LanguageCodes. The runtime and endpoint fields are
 * static and shared across tests, so reset unregisters the recording listener and clears
 * customHost and customHostEnabled. The listener stores each event's params array so the order and
 * layout of the events can be compared.
 */
package com.galnotra.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.galnotra.sdk.BroadcastActions.ApiEndpoints;
import com.galnotra.sdk.BroadcastActions.LanguageCodes;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.strategy.pay.google.GooglePayManager;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.PayType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The app start creates the runtime; its events and the BroadcastActions rules. */
@RunWith(RobolectricTestRunner.class)
public class RuntimeTest {
	private final SDKRuntime runtime = SDKRuntime.getInstance();
	private final List<Object[]> events = new ArrayList<>();
	private final BaseListener recorder = new BaseListener() {
		@Override
		public void onEvent(Object[] params) {
			events.add(params);
		}
	};

	@After
	public void reset() {
		runtime.unregisterListener(recorder);
		ApiEndpoints.customHost = null;
		ApiEndpoints.customHostEnabled = false;
	}

	@Test
	public void appStartLeavesRuntimeReadyWithManifestConfig() {
		// No test here creates the runtime; application start under Robolectric has already done
		// so.
		assertEquals(SDKRuntime.STATE_READY, SDKRuntime.getState(runtime));
		assertSame(RuntimeEnvironment.getApplication(), runtime.getContext());
		Bundle config = runtime.getConfigParams();
		assertEquals("1001", config.getString("lilith_sdk_game_id"));
		assertEquals("example-client-id", config.getString("lilith_sdk_google_server_client_id"));
		assertTrue(config.getBoolean("lilith_sdk_switcher_pay_google"));
		assertEquals(1, config.getInt("lilith_sdk_report_trac"));
		assertEquals("com.galnotra.sdk", config.getString("pack_name"));
		assertTrue(runtime.isDomestic());
		assertTrue(runtime.getManager(0) instanceof ConfigStore);
		assertTrue(runtime.getManager(3) instanceof GooglePayManager);
		assertTrue(runtime.getManager(6) instanceof GoogleGamesLoginManager);
		assertTrue(runtime.getService(1) instanceof LoginService);
		assertTrue(runtime.getService(3) instanceof AccountService);
	}

	@Test
	public void eventsReachListenersInObserverLayouts() {
		runtime.registerListener(recorder);
		Context app = runtime.getContext();
		String sdk = BroadcastActions.BroadcastExtras.getSdkAction(app);
		runtime.sendEvent(7, "eu");
		// A connectivity change becomes one event with code 101 and two more values.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// A successful login of type 3 becomes [3, uid, token, login type]; the success flag
		// itself is not in the array.
		app.sendBroadcast(new Intent(sdk).putExtra("type", 3).putExtra("success", true).putExtra("uid", 42L)
				.putExtra("token", "tk").putExtra("login_type", LoginType.TYPE_GOOGLE));
		// A login with no success extra becomes [3, false, login type, code], the code being the
		// int put under the empty-string key.
		app.sendBroadcast(new Intent(sdk).putExtra("type", 3).putExtra("login_type", LoginType.TYPE_LILITH).putExtra("", 102));
		// A type-5 payment keeps its flag: [5, true, price, item id, pay type].
		app.sendBroadcast(new Intent(sdk).putExtra("type", 5).putExtra("success", true).putExtra("price", 99)
				.putExtra("item_id", "gem").putExtra("pay_type", PayType.TYPE_GOOGLE));
		// Type 12 with no success extra becomes [12, false, code, err_msg].
		app.sendBroadcast(new Intent(sdk).putExtra("type", 12).putExtra("", 4).putExtra("err_msg", "no"));
		shadowOf(Looper.getMainLooper()).idle();
		// Six events: one sent directly and five from broadcasts, all delivered once the looper
		// idles.
		assertEquals(6, events.size());
		assertArrayEquals(new Object[] {7, "eu"}, events.get(0));
		assertEquals(101, events.get(1)[0]);
		assertEquals(3, events.get(1).length);
		assertArrayEquals(new Object[] {3, 42L, "tk", LoginType.TYPE_GOOGLE}, events.get(2));
		assertArrayEquals(new Object[] {3, false, LoginType.TYPE_LILITH, 102}, events.get(3));
		assertArrayEquals(new Object[] {5, true, 99, "gem", PayType.TYPE_GOOGLE}, events.get(4));
		assertArrayEquals(new Object[] {12, false, 4, "no"}, events.get(5));
	}

	@Test
	public void buildQueryStringEncodesInMapOrder() {
		Map<String, String> params = new LinkedHashMap<>();
		params.put("a", "x y");
		params.put("b", null);
		params.put("c&", "é");
		// Keys and values are URL-encoded in map order, a null value leaves only the key, and é
		// becomes its UTF-8 bytes %C3%A9.
		assertEquals("a=x+y&b&c%26=%C3%A9", ApiEndpoints.buildQueryString(params));
		// With these options values are wrapped in quotes and nothing is encoded, so c& stays raw;
		// a null value still gives a bare key.
		assertEquals("a=\"x y\"&b&c&=\"é\"", ApiEndpoints.buildQueryStringWithOptions(params, true, false));
		assertEquals("", ApiEndpoints.buildQueryString(Collections.<String, String>emptyMap()));
		// An empty map gives an empty string, while a null map gives null.
		assertNull(ApiEndpoints.buildQueryString(null));
	}

	@Test
	public void parseLoginTypeReadsTypeAndAuthType() {
		Map<String, String> info = new HashMap<>();
		assertEquals(LoginType.TYPE_NONE, ApiEndpoints.parseLoginType(null));
		assertEquals(LoginType.TYPE_NONE, ApiEndpoints.parseLoginType(info));
		info.put("type", "1");
		assertEquals(LoginType.TYPE_LILITH, ApiEndpoints.parseLoginType(info));
		info.put("type", "3");
		info.put("auth_type", "2");
		// Type 3 depends on auth_type: 2 gives TYPE_GOOGLE_GAMES, while 9 below gives TYPE_NONE.
		assertEquals(LoginType.TYPE_GOOGLE_GAMES, ApiEndpoints.parseLoginType(info));
		info.put("auth_type", "9");
		assertEquals(LoginType.TYPE_NONE, ApiEndpoints.parseLoginType(info));
		info.put("type", "abc");
		try {
			// A non-numeric type throws NumberFormatException instead of falling back to
			// TYPE_NONE.
			ApiEndpoints.parseLoginType(info);
			fail();
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void resolveLanguageCodeLooksAtCountryOnlyForChinese() {
		// Chinese is split by country: SG gives ZH_CN, while HK or no country gives ZH_TW; other
		// languages ignore the country, so pt-BR is PT.
		assertEquals(LanguageCodes.ZH_CN, LanguageCodes.resolveLanguageCode(new Locale("zh", "SG")));
		assertEquals(LanguageCodes.ZH_TW, LanguageCodes.resolveLanguageCode(new Locale("zh", "HK")));
		assertEquals(LanguageCodes.ZH_TW, LanguageCodes.resolveLanguageCode(new Locale("zh")));
		assertEquals(LanguageCodes.PT, LanguageCodes.resolveLanguageCode(new Locale("pt", "BR")));
		// Japanese falls to DEFAULT, while a null locale gives EN.
		assertEquals(LanguageCodes.DEFAULT, LanguageCodes.resolveLanguageCode(Locale.JAPANESE));
		assertEquals(LanguageCodes.EN, LanguageCodes.resolveLanguageCode(null));
	}

	@Test
	public void setServerModeTakesOnlyOneOrTwo() {
		assertTrue(ApiEndpoints.setServerMode(2));
		// Out-of-range modes are refused and leave the earlier mode, 2, in place.
		assertFalse(ApiEndpoints.setServerMode(0));
		assertFalse(ApiEndpoints.setServerMode(3));
		assertEquals(2, ApiEndpoints.getServerMode());
		assertTrue(ApiEndpoints.setServerMode(1));
		assertEquals(1, ApiEndpoints.getServerMode());
	}

	@Test
	public void hostPrecedenceIsDevelopThenForeignThenCustom() {
		assertEquals(ApiEndpoints.HOST_DEFAULT, ApiEndpoints.getHost());
		ApiEndpoints.customHost = "localhost";
		// customHost alone changes nothing until customHostEnabled is set.
		assertEquals(ApiEndpoints.HOST_DEFAULT, ApiEndpoints.getHost());
		ApiEndpoints.customHostEnabled = true;
		assertEquals("localhost", ApiEndpoints.getHost());
		assertEquals(ApiEndpoints.PORT_DEFAULT_HTTPS, ApiEndpoints.getPort());
		// The foreign flag in the writable config overrides the custom host; the develop flag
		// below overrides both and also switches the port to PORT_DEV.
		runtime.getWritableConfig().putBoolean("lilith_sdk_is_foreign", true);
		assertEquals(ApiEndpoints.HOST_HK, ApiEndpoints.getHost());
		runtime.getWritableConfig().putBoolean("lilith_sdk_is_develop", true);
		assertEquals(ApiEndpoints.HOST_DEV, ApiEndpoints.getHost());
		assertEquals(ApiEndpoints.PORT_DEV, ApiEndpoints.getPort());
	}
}
