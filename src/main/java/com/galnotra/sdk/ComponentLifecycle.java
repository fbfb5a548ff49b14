/*
 * Start and end steps shared by the runtime's services and managers.
 */
package com.galnotra.sdk;

/**
 * Life of an SDK component: onCreate when the runtime registers it, onDestroy at unInit.
 */
public interface ComponentLifecycle {
	void onCreate();

	void onDestroy();
}
