package com.galnotra.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galnotra.sdk.BroadcastActions.ApiEndpoints;
import com.galnotra.sdk.base.SDKRuntime;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Scanner;

/** P17: reports, the install report and error-log broadcasts reach the server stand-in. */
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

	/** The params of the first recorded request whose key has the value; fails after 10 s. */
	static JSONObject awaitRequest(String key, String value) throws Exception {
		for (int tries = 0; tries < 100; tries++) {
			try (Scanner in = new Scanner(new URL("https://localhost/_requests").openStream(), "UTF-8")) {
				JSONArray all = new JSONArray(in.useDelimiter("\\A").next());
				for (int i = 0; i < all.length(); i++) {
					JSONObject params = all.getJSONObject(i).getJSONObject("params");
					if (value.equals(params.optString(key))) {
						return params;
					}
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
		assertEquals("[\"$4.5\"]", report.getString("values"));
		assertEquals("USD", report.getString("currency"));
		assertEquals("4.5", report.getString("revenue"));
		assertEquals("1001", report.getString("game_id"));

		Activity activity = Robolectric.buildActivity(Activity.class).get();
		runtime.getReporterCenter().reportOnCreate(activity);
		assertEquals("1", awaitRequest("log_type", "install").getString("lilith_trac"));
		assertEquals("on_create", awaitRequest("activity", Activity.class.getName()).getString("event"));

		runtime.sendBroadcast(new Intent(BroadcastActions.BroadcastExtras.getErrorLogAction(runtime.getContext()))
				.putExtra("log_type", "unit").putExtra("log_info", token));
		shadowOf(Looper.getMainLooper()).idle();
		JSONObject log = awaitRequest("log_info", token);
		assertEquals("unit", log.getString("log_type"));
		assertEquals("0", log.getString("sdk_vercode"));
		assertEquals("com.galnotra.sdk", log.getString("pack_name"));
	}
}
