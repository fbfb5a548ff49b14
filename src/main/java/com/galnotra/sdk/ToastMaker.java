/*
 * Thin static wrappers over Toast.makeText; they build the toast but do not show it, so callers
 * must call show().
 */
package com.galnotra.sdk;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the SDK's screens.
 */
public class ToastMaker {
	public static Toast makeText(Context context, CharSequence text, int duration) {
		return Toast.makeText(context, text, duration);
	}

	public static Toast makeText(Context context, int resId, int duration) {
		return Toast.makeText(context, resId, duration);
	}
}
