/*
 * Feeds every touch on the browser view to the panel's gesture detector and returns false, so the
 * view still handles the event.
 */
package com.galnotra.sdk;

import android.view.MotionEvent;
import android.view.View;

class BrowserTouchListener implements View.OnTouchListener {
    final BrowserPanel owner;
    BrowserTouchListener(BrowserPanel panel) {
        owner = panel;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.gestureDetector.onTouchEvent(event);
        return false;
    }
}
