// Stand-in for Google Play's in-app billing service com.android.vending.billing.IInAppBillingService (the Play
// Store app's billing service, not rebuilt): the user cancels every purchase unless a test calls setPaid(true).
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Play's billing answers without its purchase screen: a buy is answered at once with what that
 * screen hands back. Bought items stay owned until consumed, as on Play.
 */
public class IInAppBillingService {
	private static volatile boolean paid;
	/** Owned purchases: purchase token to purchase data (JSON). */
	private static final Map<String, String> owned = new LinkedHashMap<String, String>();

	/** For tests only: true makes the user pay for the purchases that follow. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * Always 0 (supported) here, whatever is asked; Play answers from the device's store and
	 * account state.
	 */
	public int isBillingSupported(String packageName, String type) {
		return 0;
	}

	/** Every item whose id ends in a number is on sale for that many US dollars (ticket.t5: $5). */
	public ArrayList<String> getSkuDetails(String packageName, String type, List<String> skus) {
		// Details are made up from the id's trailing digits; Play returns those set for the app,
		// and an id without digits is silently dropped here.
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skus) {
			Matcher dollars = Pattern.compile("(\\d{1,6})$").matcher(sku);
			if (dollars.find()) {
				details.add("{\"productId\":" + JSONObject.quote(sku) + ",\"type\":\"inapp\",\"price\":\"$" + dollars.group(1)
						+ ".00\",\"price_amount_micros\":" + dollars.group(1) + "000000,\"title\":" + JSONObject.quote(sku)
						+ ",\"description\":" + JSONObject.quote(sku) + "}");
			}
		}
		return details;
	}

	/** RESPONSE_CODE 1 (user cancelled), 7 (item already owned) or 0 with INAPP_PURCHASE_DATA. */
	public Bundle getBuyResult(String packageName, String sku, String type, String developerPayload) {
		Bundle result = new Bundle();
		synchronized (owned) {
			for (String data : owned.values()) {
				if (data.contains("\"productId\":" + JSONObject.quote(sku) + ",")) {
					result.putInt("RESPONSE_CODE", 7);
					return result;
				}
			}
			if (!paid) {
				result.putInt("RESPONSE_CODE", 1);
				return result;
			}
			String token = UUID.randomUUID().toString();
			String data = "{\"orderId\":\"GPA." + token.substring(0, 8) + "\",\"packageName\":" + JSONObject.quote(packageName)
					+ ",\"productId\":" + JSONObject.quote(sku) + ",\"purchaseTime\":" + System.currentTimeMillis()
					+ ",\"purchaseState\":0,\"developerPayload\":" + JSONObject.quote(developerPayload)
					+ ",\"purchaseToken\":\"" + token + "\"}";
			owned.put(token, data);
			result.putInt("RESPONSE_CODE", 0);
			result.putString("INAPP_PURCHASE_DATA", data);
		}
		return result;
	}

	/** Purchase data of every owned item, in one page. */
	public ArrayList<String> getPurchases(String packageName, String type) {
		synchronized (owned) {
			return new ArrayList<String>(owned.values());
		}
	}

	/** 0, or 8 when the token owns nothing. */
	public int consumePurchase(String packageName, String purchaseToken) {
		synchronized (owned) {
			return owned.remove(purchaseToken) != null ? 0 : 8;
		}
	}
}
