/*
 * Runs Google Play billing for the SDK. onCreate sets billing up on a worker thread, and once
 * setup succeeds, unhandled purchases are restored. startPay checks the inventory, applies for a
 * server order, buys the item and hands the purchase to handlePurchase. handlePurchase has the
 * server confirm the purchase and only then consumes it. Every outcome leaves through the callback
 * methods, which send the pay broadcast on the main thread. Billing state is shared with the task
 * classes through static accessors and guarded by a read-write lock.
 */
package com.galnotra.sdk.base.strategy.pay.google;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.galnotra.sdk.BaseManager;
import com.galnotra.sdk.BroadcastActions.ApiEndpoints;
import com.galnotra.sdk.BroadcastActions.BroadcastExtras;
import com.galnotra.sdk.ConfigStore;
import com.galnotra.sdk.GooglePayInitTask;
import com.galnotra.sdk.GooglePayRestoreTask;
import com.galnotra.sdk.IabHelper;
import com.galnotra.sdk.Purchase;
import com.galnotra.sdk.PurchaseInventory;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.model.SkuItem;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.pay.BasePayStrategy;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.common.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

/**
 * Google Play payments: sets billing up, buys items for orders applied for on the server, has the
 * server confirm each purchase before it is consumed, and restores purchases left unhandled.
 * Results go out as the pay broadcast.
 */
public class GooglePayManager extends BaseManager implements BasePayStrategy.PayCallback {
	private static final String TAG = "GooglePayManager";

	/** Items whose pay flow is running; the restore leaves their purchases to that flow. */
	private static final Set<String> skuSet = Collections.synchronizedSet(new HashSet<String>());

	/** When true, the restore also handles purchases of items whose pay flow is running. */
	private static final boolean FORCE_RESTORE_ALL = false;

	/** Guards iabHelper: written by setup, read by every use of billing. */
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	/**
	 * Checked only by queryInventory; the other billing calls test iabHelper alone.
	 */
	private boolean setupFinished;
	private IabHelper iabHelper;
	/** Purchases the server has not confirmed yet, by purchase token. */
	private final Map<String, Purchase> purchaseCache = new ConcurrentHashMap<String, Purchase>();

	@Override
	public void onCreate() {
		SDKRuntime.getInstance().getThreadManager().getExecutor().execute(new GooglePayInitTask(this));
	}

	@Override
	public void onDestroy() {
		purchaseCache.clear();
	}

	/**
	 * These static accessors hand this manager's private lock, setup flag, helper and cache to
	 * code outside the class.
	 */
	public static ReentrantReadWriteLock getLock(GooglePayManager manager) {
		return manager.lock;
	}

	public static void setSetupFinished(GooglePayManager manager, boolean finished) {
		manager.setupFinished = finished;
	}

	public static void setIabHelper(GooglePayManager manager, IabHelper helper) {
		manager.iabHelper = helper;
	}

	public static IabHelper getIabHelper(GooglePayManager manager) {
		return manager.iabHelper;
	}

	public static Map<String, Purchase> getPurchaseCache(GooglePayManager manager) {
		return manager.purchaseCache;
	}

	public static Set<String> getSkuSet() {
		return skuSet;
	}

	public static boolean isForceRestoreAll() {
		return FORCE_RESTORE_ALL;
	}

	/** A purchase made for one of the SDK's orders may belong to a running pay flow. */
	public static boolean needsSkuCheck(Purchase purchase) {
		// A null or empty payload gives false, so purchases made without an order id skip the
		// running-flow check.
		return !TextUtils.isEmpty(purchase.getDeveloperPayload());
	}

	/** Billing is ready: purchases left over from before are handled now. */
	public static void onIabSetupSuccess(GooglePayManager manager) {
		// The restore runs on the executor, not on the thread that reported setup.
		SDKRuntime.getInstance().getThreadManager().getExecutor().execute(new GooglePayRestoreTask(manager));
	}

	/**
	 * Buys productCode on a worker thread; json (the game's pay request) goes with the order. A
	 * purchase of the item left over from before is handled instead of buying it again.
	 */
	public void startPay(Activity activity, final String productCode, final String json) {
		SDKRuntime.getInstance().getThreadManager().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// Marked before the flow starts and cleared in the finally below even if pay
				// throws. The set is static, so it is shared across instances.
				skuSet.add(productCode);
				try {
					pay(productCode, json);
				} finally {
					skuSet.remove(productCode);
				}
			}
		});
	}

	private void pay(String productCode, String json) {
		// Asks for details of just this item, so that payData can find its price later.
		PurchaseInventory inventory = queryInventory(true, Collections.singletonList(productCode));
		Purchase purchase = inventory == null ? null : inventory.getPurchase(productCode);
		// A null inventory means billing is not ready: no order is applied for, and the failure
		// below reports price 0. An existing purchase of the item is handled as it is instead of
		// being bought again.
		if (inventory != null && purchase == null) {
			String orderId = applyOrder(productCode, json);
			// A refused order skips the purchase flow; both cases then end in the failure below.
			purchase = orderId == null ? null : buy(productCode, orderId);
		}
		if (purchase != null) {
			handlePurchase(purchase);
		} else {
			new BasePayStrategy(PayType.TYPE_GOOGLE, this).notifyFailure(-1, payData(inventory, productCode));
		}
	}

	/** Applies to the server for an order of the item; its id, or null when refused. */
	private String applyOrder(String productCode, String json) {
		Map<String, String> params = new HashMap<String, String>();
		User user = ((ConfigStore) SDKRuntime.getInstance().getManager(0)).getUser();
		// Without a user, the request goes out without uid and token.
		if (user != null) {
			params.put(ApiEndpoints.PARAM_APP_UID, String.valueOf(user.getAppUid()));
			params.put(ApiEndpoints.PARAM_APP_TOKEN, user.getAppToken());
		}
		params.put(ApiEndpoints.PARAM_PAY_TYPE, String.valueOf(PayType.TYPE_GOOGLE.getPayType()));
		params.put(BroadcastExtras.KEY_ITEM_ID, productCode);
		params.put(ApiEndpoints.PARAM_CONTEXT, json);
		JSONObject answer = post(ApiEndpoints.PATH_PAY_APPLY, params);
		// A missing order_id gives null, as does a refused request.
		return answer == null ? null : answer.optString("order_id", null);
	}

	private Purchase buy(String productCode, String orderId) {
		// Holding the read lock keeps iabHelper from being replaced under the write lock while the
		// flow runs. Any exception counts as no purchase.
		lock.readLock().lock();
		try {
			return iabHelper == null ? null : iabHelper.launchPurchaseFlow(productCode, orderId);
		} catch (Exception e) {
			LogUtils.w(TAG, "warning:", e);
			return null;
		} finally {
			lock.readLock().unlock();
		}
	}

	/**
	 * Has the server confirm the purchase, then consumes it; the result goes out as the pay
	 * broadcast. A purchase not confirmed and consumed stays unhandled.
	 */
	public void handlePurchase(Purchase purchase) {
		// Cached before the server call, so the purchase shows in getUnHandledTransactions until
		// it is confirmed; on failure it stays there.
		purchaseCache.put(purchase.getToken(), purchase);
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", purchase.getDeveloperPayload());
		params.put(BroadcastExtras.KEY_ITEM_ID, purchase.getSku());
		params.put("purchase_token", purchase.getToken());
		params.put("purchase_data", purchase.getOriginalJson());
		// The inventory is queried again for the price, e.g. 4990000 micros report a price of 4.
		Map data = payData(queryInventory(true, Collections.singletonList(purchase.getSku())), purchase.getSku());
		BasePayStrategy strategy = new BasePayStrategy(PayType.TYPE_GOOGLE, this);
		// The && keeps consume from running unless the server confirmed, so an unconfirmed
		// purchase is never consumed here.
		if (post(ApiEndpoints.PATH_PAY_PURCHASE, params) != null && consume(purchase)) {
			purchaseCache.remove(purchase.getToken());
			// Success uses code 0; every failure here and in pay uses -1.
			strategy.notifySuccess(0, data);
		} else {
			strategy.notifyFailure(-1, data);
		}
	}

	private boolean consume(Purchase purchase) {
		lock.readLock().lock();
		try {
			// False when there is no helper, which leaves the purchase cached.
			return iabHelper != null && iabHelper.consume(purchase);
		} finally {
			lock.readLock().unlock();
		}
	}

	/** The owned purchases (and item details when asked), or null when billing is not ready. */
	public PurchaseInventory queryInventory(boolean querySkuDetails, List<String> moreSkus) {
		lock.readLock().lock();
		try {
			// Returns null before setup finishes, which pay treats as billing not ready.
			return setupFinished && iabHelper != null ? iabHelper.queryInventory(querySkuDetails, moreSkus) : null;
		} catch (Exception e) {
			LogUtils.w(TAG, "warning:", e);
			return null;
		} finally {
			lock.readLock().unlock();
		}
	}

	/** The server's answer when it reports success, else null. */
	private static JSONObject post(String path, Map<String, String> params) {
		JSONObject answer = SDKRuntime.getInstance().getHttpsEngine().post(path, params);
		// Success requires error 0. A missing error field reads as -1 and counts as failure, as
		// does no answer at all.
		return answer != null && answer.optInt(ApiEndpoints.PARAM_ERROR, -1) == 0 ? answer : null;
	}

	/** Price (whole units, 0 when unknown) and item id of a pay result. */
	private static Map<String, Object> payData(PurchaseInventory inventory, String sku) {
		SkuItem item = inventory == null ? null : inventory.getSkuDetails(sku);
		Map<String, Object> data = new HashMap<String, Object>();
		// Integer division truncates: 4990000 micros give 4, and anything under one unit gives 0.
		data.put(BroadcastExtras.KEY_PRICE, item == null ? 0 : (int) (item.getPriceAmountMicros() / 1000000));
		data.put(BroadcastExtras.KEY_ITEM_ID, sku);
		return data;
	}

	/** Google order ids of the purchases not handled yet; customer service tags them. */
	public List<String> getUnHandledTransactions() {
		List<String> orderIds = new ArrayList<String>();
		// ConcurrentHashMap iteration tolerates purchases added or removed meanwhile; the returned
		// list is a separate copy.
		for (Purchase purchase : purchaseCache.values()) {
			orderIds.add(purchase.getOrderId());
		}
		return orderIds;
	}

	@Override
	public void onPaySuccess(int code, Map data, BasePayStrategy strategy) {
		sendPayBroadcast(true, data, strategy);
	}

	@Override
	public void onPayFailure(int code, Map data, BasePayStrategy strategy) {
		// The code is only logged; the broadcast carries just success, price, item id and pay
		// type.
		LogUtils.d(TAG, "pay failed, code = " + code);
		sendPayBroadcast(false, data, strategy);
	}

	/** Broadcast type 5, which the runtime turns into event 5 for the observers. */
	private static void sendPayBroadcast(boolean success, Map data, BasePayStrategy strategy) {
		Intent intent = new Intent(BroadcastExtras.getSdkAction(SDKRuntime.getInstance().getContext()));
		intent.putExtra(BroadcastExtras.KEY_TYPE, BroadcastExtras.TYPE_5);
		intent.putExtra(BroadcastExtras.KEY_SUCCESS, success);
		// payData always stores an Integer price, so the unboxing cast holds for data built in
		// this class.
		intent.putExtra(BroadcastExtras.KEY_PRICE, (int) (Integer) data.get(BroadcastExtras.KEY_PRICE));
		intent.putExtra(BroadcastExtras.KEY_ITEM_ID, (String) data.get(BroadcastExtras.KEY_ITEM_ID));
		intent.putExtra(BroadcastExtras.KEY_PAY_TYPE, strategy.getPayType());
		SDKRuntime.getInstance().sendIntent(intent);
	}
}
