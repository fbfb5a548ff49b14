/*
 * Every registered listener gets each runtime event as one Object array and picks out the events
 * it wants.
 */
package com.galnotra.sdk;

/**
 * Listener of the runtime's events (SDKRuntime.registerListener). params[0] is the event id,
 * the rest are its arguments, in the layout SDKRuntime.sendEvent describes.
 */
public abstract class BaseListener {
	public abstract void onEvent(Object[] params);
}
