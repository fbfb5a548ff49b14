/*
 * Reads one item's details JSON into immutable fields. Because it is Serializable, a list of these
 * can travel in a Bundle, as in the "skus" list that the SKU query reply reads.
 */
package com.galnotra.sdk.base.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * An item on sale on Google Play, read from its details (JSON).
 */
public class SkuItem implements Serializable {
	private final String sku;
	private final String type;
	private final String price;
	private final long priceAmountMicros;
	private final String title;
	private final String description;

	public SkuItem(String json) throws JSONException {
		// Malformed text throws JSONException; a missing key gives "" for strings and 0 for the
		// micros.
		JSONObject details = new JSONObject(json);
		sku = details.optString("productId");
		type = details.optString("type");
		price = details.optString("price");
		priceAmountMicros = details.optLong("price_amount_micros");
		title = details.optString("title");
		description = details.optString("description");
	}

	public String getSku() {
		return sku;
	}

	/** "inapp" or "subs". */
	public String getType() {
		return type;
	}

	/** The price as shown, e.g. "$5.00". */
	public String getPrice() {
		return price;
	}

	/** The price in millionths of its currency unit. */
	public long getPriceAmountMicros() {
		// E.g. 4990000 means 4.99; GooglePayManager's payData truncates it to 4 whole units.
		return priceAmountMicros;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
