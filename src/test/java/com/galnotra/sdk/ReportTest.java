/*
 * Checks that reporter-center reports, the install report on activity creation, error-log
 * broadcasts and the bridge's player calls all arrive as requests at the local server. Requests go
 * to localhost only while customHostEnabled is set, which reset turns off after each test.
 * requests reads the server's whole log as a JSON array of entries with params; count and
 * awaitRequest search it by one param, and unique tokens and ids built from System.nanoTime keep
 * earlier runs' entries from matching.
 */
package com.galnotra.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galnotra.sdk.BroadcastActions.ApiEndpoints;
import com.galnotra.sdk.base.SDKRuntime;

import csec.changit.com.uandroidlib.AndroidPlugin;
import csec.changit.com.uandroidlib.SdkJavaBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.util.Scanner;

/** Reports, the install report and error-log broadcasts reach the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
	private final SDKRuntime runtime = SDKRuntime.getInstance();

	@Before
	public void useStandIn() {
		ApiEndpoints.customHost = "localhost";
		ApiEndpoints.customHostEnabled = true;
	}

	@After
	public void reset() {
		ApiEndpoints.customHostEnabled = false;
	}

	/** Every request the server stand-in recorded. */
	static JSONArray requests() throws Exception {
		try (Scanner in = new Scanner(new URL("https://localhost/_requests").openStream(), "UTF-8")) {
			// The \\A delimiter reads the whole body as one token; the try closes the stream
			// afterwards.
			return new JSONArray(in.useDelimiter("\\A").next());
		}
	}

	/** How many recorded requests have the value under the key. */
	static int count(String key, String value) throws Exception {
		JSONArray all = requests();
		int n = 0;
		for (int i = 0; i < all.length(); i++) {
			// Entries lacking the key never match a non-empty value.
			if (value.equals(all.getJSONObject(i).getJSONObject("params").optString(key))) {
				n++;
			}
		}
		return n;
	}

	/** The params of the first recorded request whose key has the value; fails after 10 s. */
	static JSONObject awaitRequest(String key, String value) throws Exception {
		// 100 tries 100 ms apart, about 10 s.
		for (int tries = 0; tries < 100; tries++) {
			JSONArray all = requests();
			for (int i = 0; i < all.length(); i++) {
				JSONObject params = all.getJSONObject(i).getJSONObject("params");
				if (value.equals(params.optString(key))) {
					return params;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no request with " + key + "=" + value);
	}

	@Test
	public void reportsAndRemoteLogsReachServer() throws Exception {
		String token = "tok" + System.nanoTime();
		runtime.getReporterCenter().report("Purcharse", token, "USD", 4.5, "$4.5");
		JSONObject report = awaitRequest("token", token);
		assertEquals("Purcharse", report.getString("event"));
		// The trailing value arguments arrive as a JSON array string, and the revenue 4.5 as text.
		assertEquals("[\"$4.5\"]", report.getString("values"));
		assertEquals("USD", report.getString("currency"));
		assertEquals("4.5", report.getString("revenue"));
		assertEquals("1001", report.getString("game_id"));

		Activity activity = Robolectric.buildActivity(Activity.class).get();
		runtime.getReporterCenter().reportOnCreate(activity);
		// reportOnCreate sends both an install log with lilith_trac 1 and an on_create event
		// naming the activity's class.
		assertEquals("1", awaitRequest("log_type", "install").getString("lilith_trac"));
		assertEquals("on_create", awaitRequest("activity", Activity.class.getName()).getString("event"));

		// The action comes from getErrorLogAction for this context; log_type and log_info are
		// forwarded with the version code and package name added.
		runtime.sendBroadcast(new Intent(BroadcastActions.BroadcastExtras.getErrorLogAction(runtime.getContext()))
				.putExtra("log_type", "unit").putExtra("log_info", token));
		shadowOf(Looper.getMainLooper()).idle();
		JSONObject log = awaitRequest("log_info", token);
		assertEquals("unit", log.getString("log_type"));
		assertEquals("0", log.getString("sdk_vercode"));
		assertEquals("com.galnotra.sdk", log.getString("pack_name"));
	}

	/** The bridge's report calls and the Unity activity's pause reach the server. */
	@Test
	public void bridgeReportsAndPauseReachServer() throws Exception {
		ActivityController<AndroidPlugin> plugin = Robolectric.buildActivity(AndroidPlugin.class).setup();
		// nanoTime modulo 1e9 keeps the id to nine digits while making a repeat across runs
		// unlikely.
		String id = "" + System.nanoTime() % 1000000000;
		// role_create only when create, update and last sign-in times are all equal
		SdkJavaBridge.CallJavaBridgeFun("InitPlayerInfo", "{\"Id\":" + id + ",\"ServerId\":1,\"CreateTime\":5,\"UpdateTime\":6,\"LastSigninTime\":5}");
		// Only this second call has all three times equal at 5, so it alone sends role_create with
		// values [server id, player id].
		SdkJavaBridge.CallJavaBridgeFun("InitPlayerInfo", "{\"Id\":" + id + ",\"ServerId\":2,\"CreateTime\":5,\"UpdateTime\":5,\"LastSigninTime\":5}");
		assertEquals("role_create", awaitRequest("values", "[\"2\",\"" + id + "\"]").getString("event"));
		SdkJavaBridge.CallJavaBridgeFun("SceneMainEnter", "{\"Id\":" + id + ",\"ServerId\":3}");
		assertEquals("role_login", awaitRequest("values", "[\"3\",\"" + id + "\"]").getString("event"));
		SdkJavaBridge.CallJavaBridgeFun("PlayerAttributeUpdate", "{\"lv\":null}");
		SdkJavaBridge.CallJavaBridgeFun("PlayerAttributeUpdate", "{\"lv\":" + id + "}");
		assertEquals("role_levelup", awaitRequest("values", "[\"" + id + "\"]").getString("event"));
		// The first call, with UpdateTime 6, sent no role_create.
		assertEquals(0, count("values", "[\"1\",\"" + id + "\"]"));
		// The null lv sent no role_levelup.
		assertEquals(0, count("values", "[\"null\"]"));

		int pauses = count("event", "on_pause");
		plugin.pause();
		// Waits up to 10 s for one more on_pause than was counted before the pause.
		for (int tries = 0; tries < 100 && count("event", "on_pause") == pauses; tries++) {
			Thread.sleep(100);
		}
		assertEquals(pauses + 1, count("event", "on_pause"));
	}
}
