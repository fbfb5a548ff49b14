/*
 * Tracks the title hide animation: on start it sets animatingHide and hides the title bar at once,
 * and on end it hides the header and clears both animation flags.
 */
package com.galnotra.sdk;

import android.view.View;
import android.view.animation.Animation;

class BrowserTitleAnimationListener implements Animation.AnimationListener {
    final BrowserPanel owner;
    BrowserTitleAnimationListener(BrowserPanel panel) {
        owner = panel;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.animatingHide = true;
        owner.titleBar.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.headerLayout.setVisibility(View.GONE);
        owner.animatingShow = false;
        owner.animatingHide = false;
    }
}
