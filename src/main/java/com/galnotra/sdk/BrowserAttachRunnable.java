/*
 * Once run, puts the activity's title in the panel's title bar and makes the bar shown.
 */
package com.galnotra.sdk;

import android.app.Activity;

/**
 * Shows the activity's title in the panel's title bar and lets the bar appear.
 */
class BrowserAttachRunnable implements Runnable {
    final BrowserPanel owner;
    final Activity activity;
    BrowserAttachRunnable(BrowserPanel panel, Activity activity) {
        owner = panel;
        this.activity = activity;
    }

    @Override
    public void run() {
        owner.setTitle(String.valueOf(activity.getTitle()));
        // The title is set before the bar is shown, so the bar never appears with an old title.
        owner.setTitleBarHidden(false);
    }
}
