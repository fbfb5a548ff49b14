/*
 * Runnable that posts a single session_start log entry through the runtime's HTTPS engine; the
 * request carries only the log type and no other fields.
 */
package com.galnotra.sdk;

import java.util.HashMap;
import java.util.Map;
import com.galnotra.sdk.base.SDKRuntime;

/**
 * Tells the SDK's server that a session started, on the log path (SDKRuntime.startSession).
 */
public class StartSessionTask implements Runnable {
	private final SDKRuntime runtime;

	public StartSessionTask(SDKRuntime runtime) {
		this.runtime = runtime;
	}

	@Override
	public void run() {
		// A fresh map is built on each run, so repeated runs send independent requests.
		Map<String, String> params = new HashMap<String, String>();
		params.put(BroadcastActions.BroadcastExtras.KEY_LOG_TYPE, "session_start");
		SDKRuntime.getHttpsEngineOf(runtime).post(BroadcastActions.ApiEndpoints.PATH_LOG_DEBUG, params);
	}
}
