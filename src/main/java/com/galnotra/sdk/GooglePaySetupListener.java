/*
 * Receives the result of the IabHelper setup that GooglePayInitTask started and records it on that
 * task's manager.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.strategy.pay.google.GooglePayManager;
import com.galnotra.sdk.common.util.LogUtils;

class GooglePaySetupListener implements IabHelper.OnSetupListener {

    final GooglePayInitTask initTask;

	GooglePaySetupListener(GooglePayInitTask task) {
		initTask = task;
	}

	@Override
	public void onSetupFinished(IabResult result) {
		// Under the write lock, setup is marked finished and a null or failed result drops the
		// helper, so holders of the read lock never see one changed without the other.
		GooglePayManager.getLock(initTask.manager).writeLock().lock();
		LogUtils.d("GooglePayManager", "write locked...");
		try {
			LogUtils.d("GooglePayManager", "iab helper setup, response = " + 
                    (result != null ? result.getResponse() : ""));
			GooglePayManager.setSetupFinished(initTask.manager, true);
			if (result == null || !result.isSuccess()) {
				GooglePayManager.setIabHelper(initTask.manager, null);
			}
		} finally {
            GooglePayManager.getLock(initTask.manager).writeLock().unlock();
            LogUtils.d("GooglePayManager", "write unlocked...");
		}

		// The follow-up runs after the lock is released, so the lock is not held during
		// onIabSetupSuccess or while the cache is cleared.
		if (result != null && result.isSuccess()) {
			GooglePayManager.onIabSetupSuccess(initTask.manager);
		} else {
			GooglePayManager.getPurchaseCache(initTask.manager).clear();
		}
	}
}
