/*
 * Unpacks a raw event array for subclasses: the leading Integer is the event type, and a fresh
 * copy holds the rest.
 */
package com.galnotra.sdk;

import java.util.Arrays;

/**
 * Splits a runtime event into its type (params[0]) and its arguments (the rest).
 */
public abstract class SDKEventCallback extends BaseListener {
	@Override
	public void onEvent(Object[] params) {
		onUpdate((Integer) params[0], Arrays.copyOfRange(params, 1, params.length));
	}

	public abstract void onUpdate(int event_type, Object[] args);
}
