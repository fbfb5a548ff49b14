/*
 * Creates a new IabHelper for Play billing and starts its asynchronous setup under
 * GooglePayManager's write lock. Setup is marked unfinished until GooglePaySetupListener reports.
 * If creating or starting the helper throws, setup is marked finished with no helper.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.strategy.pay.google.GooglePayManager;
import com.galnotra.sdk.common.util.LogUtils;

public class GooglePayInitTask implements Runnable {

    final GooglePayManager manager;

    public GooglePayInitTask(GooglePayManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        GooglePayManager.getLock(manager).writeLock().lock();
        LogUtils.d("GooglePayManager", "write locked...");
        try {
            // Cleared first so readers see setup as pending while the new helper starts.
            GooglePayManager.setSetupFinished(manager, false);
            GooglePayManager.setIabHelper(manager, new IabHelper(SDKRuntime.getInstance().getContext(), false));
            GooglePayManager.getIabHelper(manager).enableDebugLogging(true, "GooglePayManager");
            GooglePayManager.getIabHelper(manager).startSetup(new GooglePaySetupListener(this));
        } catch (Exception exception) {
            LogUtils.w("GooglePayManager", "warning:", exception);
            // On failure setup counts as finished with a null helper, so the flag no longer shows
            // it as pending.
            GooglePayManager.setSetupFinished(manager, true);
            GooglePayManager.setIabHelper(manager, null);
        } finally {
            // Unlocked in finally so an exception cannot leave the write lock held. The setup
            // callback takes the lock again on its own.
            GooglePayManager.getLock(manager).writeLock().unlock();
            LogUtils.d("GooglePayManager", "write unlocked...");
        }
    }
}
