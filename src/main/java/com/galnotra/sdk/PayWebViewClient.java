/*
 * Watches page loads in the pay web view. On each start it clears the history and option lists
 * when options exist and tells the page tracker; on finish it injects the script if the activity
 * asks for it, picks the error or pay view from the URL and clears the loading flag.
 */
package com.galnotra.sdk;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnotra.sdk.abroad.activity.PayWebViewActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayWebViewClient extends WebViewClient {
	final PayWebViewActivity activity;
	final String script;
	public PayWebViewClient(PayWebViewActivity activity, String script) {
		super();
		this.activity = activity;
		this.script = script;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		/* hide dropbox when page started */
		if (!PayWebViewActivity.getOptions(activity).isEmpty()) {
			PayWebViewActivity.getHistory(activity).clear();
			PayWebViewActivity.getOptions(activity).clear();
		}
		PayWebViewActivity.getPageTracker(activity).onPageStart(url);
	}
	
	@Override 
	public void onPageFinished(WebView view, String url) {
		if (PayWebViewActivity.needsScript(activity)) {
			// evaluateJavascript is used only above KitKat; on KitKat and below the script goes
			// through loadUrl instead.
			if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
				PayWebViewActivity.getWebView(activity).loadUrl(script);
			} else {
				PayWebViewActivity.getWebView(activity).evaluateJavascript(script, null);
			}
			PayWebViewActivity.getPageTracker(activity).onPageFinished();
		}
		// A URL containing a match for this fixed pattern shows the error view; any other URL
		// shows the pay view.
		Pattern pattern = Pattern.compile("203.0.113.10:8000");
		Matcher matcher = pattern.matcher(url);
		if (matcher.find()) {
			activity.showErrorView();
		} else {
			activity.showPayView();
		}
		PayWebViewActivity.setLoadingFlag(activity, false);
	}
	
}
