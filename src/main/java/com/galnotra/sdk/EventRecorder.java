package com.galnotra.sdk;

/**
 * The runtime's event recorder (SDKRuntime.getEventRecorder). Nothing in this program records
 * through it, so it holds nothing.
 */
public class EventRecorder {
}
