/*
 * No-op lifecycle defaults, so a service overrides only the steps it needs.
 */
package com.galnotra.sdk;

/**
 * Base of the request services kept in HandlerCenter (SDKRuntime.getHandler, getService).
 */
public abstract class BaseHandler implements ComponentLifecycle {
	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
	}
}
