/*
 * Rebuilds purchase handling from scratch: it clears the manager's purchase cache, queries the
 * owned purchases, and passes them to handlePurchase.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.strategy.pay.google.GooglePayManager;

import java.util.List;
import java.util.Set;

public class GooglePayRestoreTask implements Runnable {

    final GooglePayManager manager;

    public GooglePayRestoreTask(GooglePayManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        GooglePayManager.getPurchaseCache(manager).clear();

        // A null inventory, a null list or an empty list ends the task with only the cache
        // cleared.
        PurchaseInventory inventory = manager.queryInventory(false, null);
        if (inventory != null) {
            List<Purchase> items = inventory.getAllPurchases();
            if (items != null && !items.isEmpty()) {
                Set skuSet = GooglePayManager.getSkuSet();
                boolean forceRstAll = GooglePayManager.isForceRestoreAll();
                for (Purchase item : items) {
                    if (item != null) {
                        // A purchase that needs a SKU check is handled only when forceRestoreAll
                        // is set or its SKU is not in the SKU set. For example, with force off, a
                        // purchase whose SKU is in the set is skipped. Other purchases are always
                        // handled, and null items are skipped.
                        if (GooglePayManager.needsSkuCheck(item)) {
                            if (forceRstAll || !skuSet.contains(item.getSku())) {
                                this.manager.handlePurchase(item);
                            }
                        } else {
                            this.manager.handlePurchase(item);
                        }
                    }
                }
            }
        }
    }
}
