/*
 * Declares the result callback plus a Binder-based abstract base, so implementations can travel as
 * IBinder objects.
 */
package com.galnotra.sdk;

import android.os.Binder;
import android.os.Bundle;

/**
 * Result of a call made to the SDK, possibly from another thread or process.
 */
public interface IRemoteCallback {
	void onResult(boolean isSuccess, int event_type, Bundle params);

	/**
	 * Base of the callbacks handed to the SDK.
	 */
	abstract class RemoteCallbackStub extends Binder implements IRemoteCallback {
	}
}
