/*
 * Animation listener for the panel's header slide-in: the header is made visible at the start, and
 * when the slide ends the title bar is shown and the panel's animating flags are cleared.
 */
package com.galnotra.sdk;

import android.view.View;
import android.view.animation.Animation;

class BrowserTitleShowAnimationListener implements Animation.AnimationListener {
    final BrowserPanel owner;
    BrowserTitleShowAnimationListener(BrowserPanel panel) {
        owner = panel;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The header slides in from the start; the title bar appears when the slide ends.
        owner.animatingShow = true;
        owner.headerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.titleBar.setVisibility(View.VISIBLE);
        // Both flags are cleared, so the next scroll may start either animation.
        owner.animatingShow = false;
        owner.animatingHide = false;
    }
}
