/*
 * Wrapper around an IInAppBillingService for one package: startSetup creates the service and
 * checks support, and queryInventory, launchPurchaseFlow and consume then call that stored service
 * synchronously with the package name and the "inapp" type. Results come back directly as an
 * IabResult, Purchase, PurchaseInventory or boolean, never through a listener except for setup.
 * Debug lines go through LogUtils only after enableDebugLogging(true, tag).
 */
package com.galnotra.sdk;

import android.content.Context;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.galnotra.sdk.base.model.SkuItem;
import com.galnotra.sdk.common.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to Google Play's in-app billing service: setup, inventory, purchase and consume of
 * in-app items. Use it only after startSetup has reported success.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;

	/** Told whether billing can be used. */
	public interface OnSetupListener {
		void onSetupFinished(IabResult result);
	}

	private final String packageName;
	private final boolean subscriptions;
	/**
	 * Set only by startSetup; every other method dereferences it.
	 */
	private IInAppBillingService service;
	private boolean debugLog;
	private String debugTag = "IabHelper";

	/**
	 * @param subscriptions true when setup must find subscriptions supported as well as in-app items.
	 */
	public IabHelper(Context context, boolean subscriptions) {
		this.packageName = context.getPackageName();
		this.subscriptions = subscriptions;
	}

	public void enableDebugLogging(boolean enable, String tag) {
		debugLog = enable;
		debugTag = tag;
	}

	private void logDebug(String msg) {
		if (debugLog) {
			LogUtils.d(debugTag, msg);
		}
	}

	/**
	 * Connects to the billing service; the listener is told in this call.
	 */
	public void startSetup(OnSetupListener listener) {
		service = new IInAppBillingService();
		int response = service.isBillingSupported(packageName, "inapp");
		// The subscription check runs only when in-app billing answered OK and subscriptions were
		// asked for, so the reported code is the first failure: in-app 0 then subs 3 reports 3.
		if (response == BILLING_RESPONSE_RESULT_OK && subscriptions) {
			response = service.isBillingSupported(packageName, "subs");
		}
		logDebug("billing supported, response = " + response);
		listener.onSetupFinished(new IabResult(response));
	}

	/**
	 * The owned in-app purchases and, when querySkuDetails is set, the details of their items and
	 * of moreSkus.
	 */
	public PurchaseInventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws JSONException {
		PurchaseInventory inventory = new PurchaseInventory();
		List<String> skus = new ArrayList<String>();
		for (String data : service.getPurchases(packageName, "inapp")) {
			Purchase purchase = new Purchase(data);
			// Keyed by SKU, so two purchases of one SKU keep only the later in the map while the
			// SKU list gets both.
			inventory.purchases.put(purchase.getSku(), purchase);
			skus.add(purchase.getSku());
		}
		if (querySkuDetails) {
			if (moreSkus != null) {
				// moreSkus may repeat owned SKUs; the details map collapses such duplicates by
				// SKU.
				skus.addAll(moreSkus);
			}
			// When querySkuDetails is false this loop is skipped and the details map stays empty.
			for (String details : service.getSkuDetails(packageName, "inapp", skus)) {
				SkuItem item = new SkuItem(details);
				inventory.skuDetails.put(item.getSku(), item);
			}
		}
		logDebug("inventory: " + inventory.purchases.size() + " purchases, " + inventory.skuDetails.size() + " items");
		return inventory;
	}

	/**
	 * Buys sku for the SDK's order developerPayload. Returns the purchase, or null when the user
	 * did not pay.
	 */
	public Purchase launchPurchaseFlow(String sku, String developerPayload) throws JSONException {
		Bundle result = service.getBuyResult(packageName, sku, "inapp", developerPayload);
		int response = result.getInt("RESPONSE_CODE");
		logDebug("purchase of " + sku + ", response = " + response);
		// Any non-OK response becomes null, so the caller does not get the exact code; the log
		// line above records it when debug logging is on.
		return response == BILLING_RESPONSE_RESULT_OK ? new Purchase(result.getString("INAPP_PURCHASE_DATA")) : null;
	}

	/** Uses the purchase up, so its item can be bought again. */
	public boolean consume(Purchase purchase) {
		int response = service.consumePurchase(packageName, purchase.getToken());
		logDebug("consume of " + purchase.getSku() + ", response = " + response);
		// Only response code 0 counts as consumed; the purchase token tells the service which
		// purchase to consume.
		return response == BILLING_RESPONSE_RESULT_OK;
	}
}
