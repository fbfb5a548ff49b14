/*
 * Inflates the pay layout, wraps it in a BrowserPanel and hands the page work to helper classes:
 * PayWebViewClient gets the script, the back and close buttons get their listeners, and a
 * WheelPicker with its binder and select listener is created up front. The helpers reach the
 * activity's state through the static getters and setters, which is how the loading flag and the
 * option lists are shared.
 */
package com.galnotra.sdk.abroad.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.galnotra.sdk.BrowserPanel;
import com.galnotra.sdk.PayWebViewBackListener;
import com.galnotra.sdk.PayWebViewButtonsBinder;
import com.galnotra.sdk.PayWebViewClient;
import com.galnotra.sdk.PayWebViewCloseListener;
import com.galnotra.sdk.PayWebViewSelectListener;
import com.galnotra.sdk.R;
import com.galnotra.sdk.WheelPicker;
import com.galnotra.sdk.base.web.BrowserView;

import java.util.ArrayList;
import java.util.List;

/**
 * The web pay page: the page of the intent extra "url" in a browser panel. The extra "script"
 * runs once that page has loaded; the page's options are picked with a wheel.
 */
public class PayWebViewActivity extends Activity {
	/** The options of the page's list being picked. */
	private final List<String> options = new ArrayList<String>();
	/** The options picked on this page. */
	private final List<String> history = new ArrayList<String>();
	private BrowserPanel pageTracker;
	/** True until the first page has loaded and, when there is one, the script has run. */
	private boolean loading;
	public WheelPicker optionPicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View root = View.inflate(this, R.layout.lilith_sdk_pay_web_view, null);
		setContentView(root);
		pageTracker = new BrowserPanel(root);
		String script = getIntent().getStringExtra("script");
		// loading starts true only when a script was given; PayWebViewClient can read it through
		// needsScript and change it through setLoadingFlag.
		loading = script != null;
		// The client is set before loadUrl, so the first page load already goes through it.
		pageTracker.getBrowserView().setWebViewClient(new PayWebViewClient(this, script));
		root.findViewById(R.id.ib_back).setOnClickListener(new PayWebViewBackListener(this));
		root.findViewById(R.id.ib_close).setOnClickListener(new PayWebViewCloseListener(this));
		optionPicker = new WheelPicker(this, new PayWebViewButtonsBinder(this), new PayWebViewSelectListener(this));
		// A missing url extra gives null from getStringExtra, which is passed to the panel as is.
		pageTracker.loadUrl(getIntent().getStringExtra("url"));
	}

	public static List<String> getOptions(PayWebViewActivity activity) {
		return activity.options;
	}

	public static List<String> getHistory(PayWebViewActivity activity) {
		return activity.history;
	}

	public static BrowserPanel getPageTracker(PayWebViewActivity activity) {
		return activity.pageTracker;
	}

	public static BrowserView getWebView(PayWebViewActivity activity) {
		return activity.pageTracker.getBrowserView();
	}

	public static boolean needsScript(PayWebViewActivity activity) {
		return activity.loading;
	}

	public static void setLoadingFlag(PayWebViewActivity activity, boolean loading) {
		activity.loading = loading;
	}

	public void selectOption(String option) {
		// Each pick is appended, so history keeps the picks in order, duplicates included.
		history.add(option);
	}

	public void showErrorView() {
		// showErrorView and showPayView only toggle the error layout; the web view itself is left
		// as it is.
		findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
	}

	public void showPayView() {
		findViewById(R.id.layout_error).setVisibility(View.GONE);
	}
}
