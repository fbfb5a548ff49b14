/*
 * Handles the retry button: with no remembered URL the error panel stays shown, otherwise it is
 * hidden and currentUrl is reloaded on the browser view.
 */
package com.galnotra.sdk;

import android.view.View;

class BrowserRetryListener implements View.OnClickListener {
    final BrowserPanel owner;
    BrowserRetryListener(BrowserPanel panel) {
        owner = panel;
    }
    @Override
    public void onClick(View v) {
        if (owner.currentUrl == null) {
            BrowserPanel.setErrorVisibilityOf(owner, View.VISIBLE);
        } else {
            BrowserPanel.setErrorVisibilityOf(owner, View.GONE);
            owner.browserView.loadUrl(owner.currentUrl);
        }
    }
}
