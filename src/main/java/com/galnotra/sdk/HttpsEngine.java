/*
 * Blocking HTTPS form-post client with an asynchronous wrapper. request looks up the path for a
 * request type, runs post on the ThreadManager executor and publishes the outcome through
 * SDKRuntime.sendEvent, where listeners such as LoginRequestCallback pick it up. post merges the
 * runtime's common parameters with the caller's, writes them as a UTF-8 form body and parses the
 * whole reply as JSON. Every connection or parse failure collapses to a logged warning and a null
 * answer.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.common.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's HTTPS client. A request is a POST to "https://" + ApiEndpoints.getHost() + ":" +
 * getPort() + path with the form body ApiEndpoints.buildQueryString(common params + params); the
 * answer is a JSON object whose "error" is 0 on success, else the error code.
 */
public class HttpsEngine {
	private static final String TAG = "HttpsEngine";
	/**
	 * The event request sends when its answer is in: [EVENT_RESPONSE, Integer requestType,
	 * Boolean success, Map params, JSONObject answer (null when no answer came; error -1 then)].
	 */
	public static final int EVENT_RESPONSE = 1000;
	/**
	 * Applies to connecting and to reading separately, so one post can wait up to about 30 seconds
	 * across the two.
	 */
	private static final int TIMEOUT_MS = 15000;

	public static String getUrl(String path) {
		return "https://" + BroadcastActions.ApiEndpoints.getHost() + ":" + BroadcastActions.ApiEndpoints.getPort() + path;
	}

	/**
	 * Posts to the path of requestType (ApiEndpoints.apiPathByCode) on the ThreadManager executor
	 * and sends EVENT_RESPONSE with the answer.
	 */
	public void request(final int requestType, final Map<String, String> params) {
		SDKRuntime.getInstance().getThreadManager().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				JSONObject answer = post(BroadcastActions.ApiEndpoints.apiPathByCode.get(requestType), params);
				// Success needs a parsed answer whose error field is 0; a missing error field
				// counts as -1, which is a failure.
				boolean success = answer != null && answer.optInt("error", -1) == 0;
				SDKRuntime.getInstance().sendEvent(EVENT_RESPONSE, requestType, success, params, answer);
			}
		});
	}

	/**
	 * Posts and waits for the answer; null when the server cannot be reached or answers no JSON
	 * object. Call it off the main thread.
	 */
	public JSONObject post(String path, Map<String, String> params) {
		Map<String, String> body = new LinkedHashMap<String, String>();
		// Common params go in first and the caller's after, so a caller key with the same name
		// replaces the common value; LinkedHashMap keeps this order in the body.
		SDKRuntime.getInstance().putCommonParams(body);
		if (params != null) {
			body.putAll(params);
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(getUrl(path)).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(BroadcastActions.ApiEndpoints.buildQueryString(body).getBytes("UTF-8"));
			out.close();
			// Codes of 400 and above read the error stream, so a JSON error body from the server
			// is still parsed and returned.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// getErrorStream can return null; then nothing is read and the parse below fails into
			// the catch.
			for (int n; in != null && (n = in.read(buffer)) > 0;) {
				text.write(buffer, 0, n);
			}
			// A reply that is not a single JSON object, such as an HTML page, throws JSONException
			// and yields null.
			return new JSONObject(text.toString("UTF-8"));
		} catch (IOException | JSONException e) {
			LogUtils.w(TAG, "warning:", e);
			return null;
		} finally {
			if (connection != null) {
				// The finally runs on every path, including the returns inside try and catch.
				connection.disconnect();
			}
		}
	}
}
