/*
 * Thin static wrappers over android.util.Log. The re overloads log at error level and also hand
 * the entry to LogManager, which may drop it.
 */
package com.galnotra.sdk.common.util;

import android.util.Log;

import com.galnotra.sdk.logger.LogItem;
import com.galnotra.sdk.logger.LogManager;

/**
 * SDK logging: d and w go to the device log; re also sends the entry to the SDK's remote log
 * (LogManager, off the main thread).
 */
public final class LogUtils {
	private LogUtils() {
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void w(String tag, String msg, Throwable tr) {
		Log.w(tag, msg, tr);
	}

	/**
	 * type names the source (a tag or a login type name), text the entry.
	 */
	public static void re(String type, String text) {
		Log.e(type, text);
		// The builder is passed unbuilt; LogManager builds it later on its own thread and drops it
		// silently when the runtime is not ready.
		LogManager.log(new LogItem.Builder().setType(type).setText(text));
	}

	/**
	 * The stack trace is appended to the text.
	 */
	public static void re(String type, String text, Throwable tr) {
		re(type, text + "\n" + Log.getStackTraceString(tr));
	}
}
