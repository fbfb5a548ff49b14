package com.galnotra.sdk;

/**
 * A result listener that belongs to one activity, named by its tag (the class name of the
 * activity that registered it).
 */
public abstract class ActivityHandler extends LoginListener {

    final String tag;

    public ActivityHandler(String tag) {
        this.tag = tag;
    }
}
