/*
 * Holds the nested single-method interface through which results of page-initiated SDK calls come
 * back.
 */
package com.galnotra.sdk;

import org.json.JSONObject;

/**
 * Callbacks of the SDK calls a web page makes.
 */
public interface JsCallbacks {
	/** Answers one page call: the action, the page's callback target and the result. */
	interface JsCallback {
		void onResult(String action, String target, JSONObject result);
	}
}
