/*
 * Lets a caller send a flag event without blocking: run delivers the stored event id and flag
 * through runtime.sendEvent on whichever thread executes it.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.SDKRuntime;

/**
 * Sends the event with its flag from a background thread (SDKRuntime.runBooleanTask): listeners
 * get [event, enable].
 */
public class BooleanRuntimeTask implements Runnable {
	private final SDKRuntime runtime;
	private final boolean enable;
	private final int event;

	public BooleanRuntimeTask(SDKRuntime runtime, boolean enable, int event) {
		this.runtime = runtime;
		this.enable = enable;
		this.event = event;
	}

	@Override
	public void run() {
		runtime.sendEvent(event, enable);
	}
}
