/*
 * SparseArray registry of BaseHandler services: register stores and then creates, and destroy
 * calls onDestroy on each in ascending number order before emptying the array.
 */
package com.galnotra.sdk;

import android.util.SparseArray;

/**
 * Request services by number: 1 LoginService, 3 AccountService. A service is created when
 * registered and destroyed with the centre.
 */
public class HandlerCenter {
	private final SparseArray<BaseHandler> handlers = new SparseArray<BaseHandler>();

	public void register(int type, BaseHandler handler) {
		// Reusing a number overwrites the earlier handler, which destroy then never reaches.
		handlers.put(type, handler);
		handler.onCreate();
	}

	public BaseHandler get(int type) {
		return handlers.get(type);
	}

	public void destroy() {
		for (int i = 0; i < handlers.size(); i++) {
			handlers.valueAt(i).onDestroy();
		}
		handlers.clear();
	}
}
