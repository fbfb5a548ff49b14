/*
 * Callback for a remote call's outcome, with a success flag, a code and a result bundle.
 */
package com.galnotra.sdk;

import android.os.Bundle;

/**
 * Gets a remote call's result on the main thread.
 */
public interface RemoteResultListener {
	void onCallback(boolean isSuccess, int code, Bundle bundle);
}
