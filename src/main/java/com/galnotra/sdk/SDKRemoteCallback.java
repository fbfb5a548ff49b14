/*
 * Reposts each remote result, with its flag, event type and bundle, as a RemoteResultRunnable on
 * the main looper; onResult is final, so that hop always happens.
 */
package com.galnotra.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class SDKRemoteCallback extends IRemoteCallback.RemoteCallbackStub implements RemoteResultListener {
	@Override
	public final void onResult(boolean isSuccess, int event_type, Bundle params) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new RemoteResultRunnable(this,
				isSuccess, event_type, params));
	}
}
