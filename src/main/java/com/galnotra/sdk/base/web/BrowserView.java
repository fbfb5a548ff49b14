/*
 * A WebView subclass that keeps only the constructor layout inflation calls, so XML layouts can
 * declare it by class name.
 */
package com.galnotra.sdk.base.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of a BrowserPanel, declared in its layout.
 */
public class BrowserView extends WebView {
	public BrowserView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
