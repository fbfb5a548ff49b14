/*
 * Passes WebView progress and page titles on to the panel.
 */
package com.galnotra.sdk;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's loading progress and title in the panel.
 */
class BrowserChromeClient extends WebChromeClient {
    final BrowserPanel owner;
    BrowserChromeClient(BrowserPanel panel) {
        owner = panel;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // WebView reports progress from 0 to 100 while a page loads.
        owner.progressBar.setProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        owner.setTitle(title);
    }
}
