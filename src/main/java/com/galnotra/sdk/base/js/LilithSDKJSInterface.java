/*
 * Calls a named function in a WebView page to deliver SDK events.
 */
package com.galnotra.sdk.base.js;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * The SDK's side of a web page: events are passed to the page's callback target function.
 */
public class LilithSDKJSInterface {
	private final WebView webView;
	private final String callbackTarget;

	public LilithSDKJSInterface(WebView webView, String callbackTarget) {
		this.webView = webView;
		this.callbackTarget = callbackTarget;
	}

	public String getCallbackTarget() {
		return callbackTarget;
	}

	/** Calls callbackTarget(event, json) in the page; call it on the main thread. */
	public void notifyEvent(String event, JSONObject json) {
		// E.g. target cb, event "login" and {"a":1} run cb("login",{"a":1}). quote escapes the
		// event into a JS string, and whatever the page returns is dropped.
		webView.evaluateJavascript(callbackTarget + "(" + JSONObject.quote(event) + "," + json + ")", null);
	}
}
