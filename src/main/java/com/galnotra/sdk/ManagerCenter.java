/*
 * SparseArray registry mirroring HandlerCenter: register stores a manager and then calls onCreate,
 * and destroy calls onDestroy on each in ascending number order before emptying the array; a
 * reused number overwrites silently.
 */
package com.galnotra.sdk;

import android.util.SparseArray;

/**
 * Managers by number: 0 ConfigStore, 3 GooglePayManager, 6 GoogleGamesLoginManager. A manager is
 * created when registered and destroyed with the centre.
 */
public class ManagerCenter {
	private final SparseArray<BaseManager> managers = new SparseArray<BaseManager>();

	public void register(int type, BaseManager manager) {
		managers.put(type, manager);
		manager.onCreate();
	}

	public BaseManager get(int type) {
		return managers.get(type);
	}

	public void destroy() {
		for (int i = 0; i < managers.size(); i++) {
			managers.valueAt(i).onDestroy();
		}
		managers.clear();
	}
}
