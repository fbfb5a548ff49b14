/*
 * Static pass-throughs to ToastMaker, so the login strategies' toasts change whenever ToastMaker's
 * do; callers still have to call show().
 */
package com.galnotra.sdk;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the login strategies; the same toasts as ToastMaker.
 */
public class ToastBuilder {
	public static Toast makeText(Context context, CharSequence text, int duration) {
		return ToastMaker.makeText(context, text, duration);
	}

	public static Toast makeText(Context context, int resId, int duration) {
		return ToastMaker.makeText(context, resId, duration);
	}
}
