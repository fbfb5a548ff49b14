/*
 * Passes WebView page events on to the panel: a page's start with its URL, its finish, and a load
 * error, which marks the panel failed and shows its error view.
 */
package com.galnotra.sdk;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Tells the panel when a page starts and finishes, and shows its error page when loading fails.
 */
class BrowserWebViewClient extends WebViewClient {
    final BrowserPanel owner;
    BrowserWebViewClient(BrowserPanel panel) {
        owner = panel;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        owner.onPageStart(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        owner.onPageFinished();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The failed flag is set before the error view is shown, and the panel keeps it after this
        // call.
        owner.loadFailed = true;
        BrowserPanel.setErrorVisibilityOf(owner, View.VISIBLE);
    }
}
