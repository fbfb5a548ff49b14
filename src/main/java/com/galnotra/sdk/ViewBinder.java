/*
 * Callback that receives an inflated root view so it can find the children and wire their
 * listeners.
 */
package com.galnotra.sdk;

import android.view.View;

/**
 * Attaches listeners to the views of a layout.
 */
public interface ViewBinder {
	void bind(View rootView);
}
