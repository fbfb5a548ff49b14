/*
 * Sends remote log entries and a once-per-version install report to the log path on the runtime's
 * executor. Both paths read the static listener once and return at once unless it is set and the
 * runtime is in STATE_READY. They then build the parameters, let the listener add its own, post
 * synchronously on the worker thread and report the status back to the listener. Entries sent
 * before setListener are dropped, not queued.
 */
package com.galnotra.sdk.logger;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnotra.sdk.BroadcastActions;
import com.galnotra.sdk.HttpsEngine;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.common.util.AppUtils;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends log items and the install report to the SDK's log path (ApiEndpoints.PATH_LOG_DEBUG) off
 * the main thread. The LogProcessListener adds the parameters each request carries and hears the
 * answers; the status is the answer's "error" (0 success), -1 when no answer came.
 */
public final class LogManager {
	public interface LogProcessListener {
		Map<String, String> buildingLogItem(LogItem.Builder builder);

		void onResponse(int statusCode, String url, LogItem.Builder builder);

		Map<String, String> buildingInstallArgs(Map<String, String> params);

		void onInstallResponse(int statusCode, String url);
	}

	/**
	 * The field is volatile so a listener set on one thread is seen by the executor and other
	 * callers. Each method copies it into a local, so the null check and the later calls use the
	 * same listener.
	 */
	private static volatile LogProcessListener listener;

	private LogManager() {
	}

	public static void setListener(LogProcessListener processListener) {
		listener = processListener;
	}

	private static int post(Map<String, String> params) {
		JSONObject answer = SDKRuntime.getHttpsEngineOf(SDKRuntime.getInstance()).post(BroadcastActions.ApiEndpoints.PATH_LOG_DEBUG, params);
		// A missing answer and an answer without "error" both give -1; any other number is passed
		// on as it is.
		return answer == null ? -1 : answer.optInt("error", -1);
	}

	/**
	 * Nothing is sent before the runtime is ready or without a listener.
	 */
	public static void log(final LogItem.Builder builder) {
		final LogProcessListener processListener = listener;
		SDKRuntime runtime = SDKRuntime.getInstance();
		if (processListener == null || SDKRuntime.getState(runtime) != SDKRuntime.STATE_READY) {
			return;
		}
		runtime.getThreadManager().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = builder.build().toParams();
				// The listener's map is merged after the item's own two entries, so a key it
				// returns replaces log_type or log_info.
				params.putAll(processListener.buildingLogItem(builder));
				processListener.onResponse(post(params), HttpsEngine.getUrl(BroadcastActions.ApiEndpoints.PATH_LOG_DEBUG), builder);
			}
		});
	}

	/**
	 * Reports the install once per app version code: log_type "install", version_code and
	 * channel_id plus the listener's install args. The version is kept only after the server
	 * answered with success, so a failed report is sent again at the next call.
	 */
	public static void reportInstall(Context context) {
		final LogProcessListener processListener = listener;
		SDKRuntime runtime = SDKRuntime.getInstance();
		final SharedPreferences preferences = context.getSharedPreferences(BroadcastActions.StorageKeys.INSTALL_REPORT_PREF, Context.MODE_PRIVATE);
		final int versionCode = AppUtils.getVersionCode(context);
		final String channelId = AppUtils.getChannelID(context);
		if (processListener == null || SDKRuntime.getState(runtime) != SDKRuntime.STATE_READY
				|| preferences.getInt(BroadcastActions.StorageKeys.INSTALL_REPORT_VERSION_CODE_KEY, -1) == versionCode) {
			return;
		}
		runtime.getThreadManager().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new LinkedHashMap<String, String>();
				params.put(BroadcastActions.BroadcastExtras.KEY_LOG_TYPE, "install");
				params.put("version_code", String.valueOf(versionCode));
				params.put(BroadcastActions.ApiEndpoints.PARAM_CHANNEL_ID, channelId);
				// The listener sees the map being built, and its returned entries are merged into
				// that same map, overriding any of the three base keys.
				params.putAll(processListener.buildingInstallArgs(params));
				int status = post(params);
				processListener.onInstallResponse(status, HttpsEngine.getUrl(BroadcastActions.ApiEndpoints.PATH_LOG_DEBUG));
				if (status == 0) {
					preferences.edit().putInt(BroadcastActions.StorageKeys.INSTALL_REPORT_VERSION_CODE_KEY, versionCode)
							.putString(BroadcastActions.StorageKeys.INSTALL_REPORT_CHANNEL_ID_KEY, channelId).apply();
				}
			}
		});
	}
}
