/*
 * Two SKU-keyed maps with read accessors; getAllPurchases copies the values into a new list, so
 * callers can change it without touching the map. A repeated SKU keeps only the last entry put.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.model.SkuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owned purchases and item details, by SKU. IabHelper fills the maps directly.
 */
public class PurchaseInventory {
	final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
	final Map<String, SkuItem> skuDetails = new HashMap<String, SkuItem>();

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(purchases.values());
	}

	/** The owned purchase of sku, or null. */
	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	/** The details of sku, or null when they were not asked for or the item is not on sale. */
	public SkuItem getSkuDetails(String sku) {
		return skuDetails.get(sku);
	}
}
