/*
 * Installed as a thread's uncaught-exception handler; it relies on SDKRuntime having kept the
 * handler it replaced.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.common.util.LogUtils;

/**
 * The SDK's uncaught-exception handler: sends the exception to the remote log, then passes it on
 * to the handler that was installed before the SDK's.
 */
public class RuntimeExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final SDKRuntime runtime;

	public RuntimeExceptionHandler(SDKRuntime runtime) {
		this.runtime = runtime;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		LogUtils.re("UncaughtException", "thread " + thread.getName(), throwable);
		Thread.UncaughtExceptionHandler previous = SDKRuntime.getUncaughtHandler(runtime);
		// When no earlier handler was saved, logging is the only thing done with the exception.
		if (previous != null) {
			previous.uncaughtException(thread, throwable);
		}
	}
}
