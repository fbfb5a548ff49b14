// Stand-in for the game server's pay endpoints (the SDK's order apply and Google purchase confirm).
package server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Pay endpoints: apply for an order of an item, then confirm a Google purchase made for it.
 */
class PayEndpoints {
	/** The item of every order applied for, by order id. */
	private static final Map<String, String> orders = new HashMap<String, String>();
	/** Purchase tokens confirmed so far; each credits its item once. */
	private static final Set<String> credited = new HashSet<String>();

	static void install() {
		StubServer.route("/api/sdk/pay/apply", PayEndpoints::apply);
		StubServer.route("/api/sdk/pay/purchase", PayEndpoints::purchase);
	}

	/** Opens an order of item_id and answers its id. */
	static synchronized String apply(Map<String, String> params) {
		String item = params.get("item_id");
		if (item == null || item.isEmpty()) {
			return "{\"error\":1}";
		}
		String orderId = String.valueOf(orders.size() + 1);
		orders.put(orderId, item);
		return "{\"error\":0,\"order_id\":\"" + orderId + "\"}";
	}

	/**
	 * Confirms a purchase of an order's item by its token. A token confirmed before is answered
	 * again without a second credit.
	 */
	static synchronized String purchase(Map<String, String> params) {
		String item = orders.get(params.get("order_id"));
		String token = params.get("purchase_token");
		if (item == null || !item.equals(params.get("item_id")) || token == null || token.isEmpty()) {
			return "{\"error\":1}";
		}
		return "{\"error\":0,\"credited\":" + credited.add(token) + "}";
	}
}
