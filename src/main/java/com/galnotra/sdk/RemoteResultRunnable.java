/*
 * Captures a remote result so it can be posted to another thread, which then calls the listener
 * with exactly the captured values.
 */
package com.galnotra.sdk;

import android.os.Bundle;

/**
 * Hands a remote result to its listener on the thread that runs it.
 */
class RemoteResultRunnable implements Runnable {
	final RemoteResultListener listener;
	final boolean isSuccess;
	final int code;
	final Bundle params;

	RemoteResultRunnable(RemoteResultListener listener, boolean isSuccess, int code, Bundle params) {
		this.listener = listener;
		this.isSuccess = isSuccess;
		this.code = code;
		this.params = params;
	}

	@Override
	public void run() {
		listener.onCallback(isSuccess, code, params);
	}
}
