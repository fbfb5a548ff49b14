/*
 * Turns vertical scrolls of the page into calls that hide or show the panel's title bar.
 */
package com.galnotra.sdk;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Scrolling the page down hides the title bar, scrolling up shows it again.
 */
class BrowserGestureListener extends GestureDetector.SimpleOnGestureListener {
    final BrowserPanel owner;
    BrowserGestureListener(BrowserPanel panel) {
        owner = panel;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Purely sideways scrolls leave the bar alone.
        if (distanceY != 0) {
            // A positive distanceY means the finger moved up and the page scrolls down, which asks
            // for the hide.
            BrowserPanel.animateTitleBarOf(owner, distanceY > 0);
        }
        // Returning false leaves the scroll to the page itself.
        return false;
    }
}
