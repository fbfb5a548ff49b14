/*
 * Gives managers no-op lifecycle steps and an invoke that answers null to any command until a
 * subclass overrides it.
 */
package com.galnotra.sdk;

/**
 * Base of the managers kept in ManagerCenter (SDKRuntime.getManager). Managers take string
 * commands through invoke; one that knows no command returns null.
 */
public abstract class BaseManager implements ComponentLifecycle {
	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
	}

	public Object invoke(String method, Object... params) {
		return null;
	}
}
