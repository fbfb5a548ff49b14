/*
 * Builds an ordered parameter map for either a custom event or an activity's life step. send then
 * posts it to the runtime's executor, so the caller never waits on the network. Errors from the
 * post stay on that background thread.
 */
package com.galnotra.sdk;

import android.app.Activity;

import com.galnotra.sdk.base.SDKRuntime;

import org.json.JSONArray;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends report events to the SDK's log path (ApiEndpoints.PATH_LOG_DEBUG) off the main thread:
 * log_type "report", event, token, values (a JSON array of the strings), and currency with
 * revenue when a currency is given.
 */
public class BaseReporter {
	public void report(String eventName, String token, String currency, double revenue, String... values) {
		// LinkedHashMap keeps the parameters in the order they are put.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put(BroadcastActions.BroadcastExtras.KEY_LOG_TYPE, "report");
		params.put(BroadcastActions.BroadcastExtras.KEY_EVENT, eventName);
		params.put(BroadcastActions.ApiEndpoints.PARAM_TOKEN, token);
		// Values "a" and "b" become ["a","b"]; with no values the array is [].
		params.put("values", new JSONArray(Arrays.asList(values)).toString());
		if (currency != null) {
			params.put("currency", currency);
			// Revenue is written as Java double text, so 5 becomes "5.0" and 9.99 stays "9.99".
			params.put("revenue", String.valueOf(revenue));
		}
		send(params);
	}

	/**
	 * An activity's life step (event "on_create", "on_pause" or "on_resume") with its class name.
	 */
	public void reportActivity(String event, Activity activity) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put(BroadcastActions.BroadcastExtras.KEY_LOG_TYPE, "report");
		params.put(BroadcastActions.BroadcastExtras.KEY_EVENT, event);
		// A null activity is sent with a null value instead of failing.
		params.put("activity", activity == null ? null : activity.getClass().getName());
		send(params);
	}

	private void send(final Map<String, String> params) {
		// The runtime is looked up on the calling thread and captured by the task.
		final SDKRuntime runtime = SDKRuntime.getInstance();
		runtime.getThreadManager().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				runtime.getHttpsEngine().post(BroadcastActions.ApiEndpoints.PATH_LOG_DEBUG, params);
			}
		});
	}
}
