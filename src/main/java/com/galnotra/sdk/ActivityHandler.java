/*
 * A LoginListener tied to the activity class named by tag; it is released when an activity of that
 * class is destroyed.
 */
package com.galnotra.sdk;

import android.app.Activity;

/**
 * A result listener that belongs to one activity, named by its tag (the class name of the
 * activity that registered it).
 */
public abstract class ActivityHandler extends LoginListener {

    final String tag;

    public ActivityHandler(String tag) {
        this.tag = tag;
    }

    /**
     * Releases the handler when the activity it belongs to is destroyed.
     */
    public final void onActivityDestroyed(Activity activity) {
        // Compares full class names, so destroying any other activity leaves this handler alone.
        if (tag.equals(activity.getClass().getName())) {
            release();
        }
    }
}
