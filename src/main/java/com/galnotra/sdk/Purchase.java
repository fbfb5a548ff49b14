/*
 * Parses a purchase-data JSON string once in the constructor, keeping selected fields plus the raw
 * text, which getOriginalJson returns unchanged.
 */
package com.galnotra.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Google Play purchase, read from its purchase data (JSON).
 */
public class Purchase {
	private final String orderId;
	private final String sku;
	private final String token;
	private final String developerPayload;
	private final String originalJson;

	/**
	 * Malformed JSON throws JSONException; a missing field takes optString's default instead of
	 * failing, so sku or token can come back without a real value.
	 */
	public Purchase(String json) throws JSONException {
		JSONObject data = new JSONObject(json);
		orderId = data.optString("orderId");
		sku = data.optString("productId");
		token = data.optString("purchaseToken");
		developerPayload = data.optString("developerPayload");
		originalJson = json;
	}

	/** Google's order id, the one customer service asks for. */
	public String getOrderId() {
		return orderId;
	}

	public String getSku() {
		return sku;
	}

	public String getToken() {
		return token;
	}

	/** The SDK's order id this purchase was made for; empty when bought elsewhere. */
	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getOriginalJson() {
		return originalJson;
	}
}
