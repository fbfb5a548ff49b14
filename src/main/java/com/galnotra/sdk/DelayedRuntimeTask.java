/*
 * Runnable whose run kills the current process by its own pid, so nothing queued after it
 * executes.
 */
package com.galnotra.sdk;

import android.os.Process;

import com.galnotra.sdk.base.SDKRuntime;

/**
 * The exit that SDKRuntime.scheduleExit posts to the main thread: kills the app's process, which
 * takes the runtime with it.
 */
public class DelayedRuntimeTask implements Runnable {
	public DelayedRuntimeTask(SDKRuntime runtime) {
	}

	@Override
	public void run() {
		Process.killProcess(Process.myPid());
	}
}
