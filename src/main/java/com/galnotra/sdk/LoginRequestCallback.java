/*
 * Base listener that filters HttpsEngine response events. takeAnswer accepts only a response of a
 * wanted type and unregisters the listener at that moment; onEvent then unpacks the event array
 * and either saves the login through LoginService and calls onSuccess, or calls onFailure.
 * getErrorCode is also used by LoginService.autoLogin.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.BroadcastActions.ApiEndpoints;

import java.util.Map;

import org.json.JSONObject;

/**
 * Listens for the answer to one login request (type 1) and stops listening after it. A successful
 * login is kept as the current user and the saved account before onSuccess runs; onFailure gets the
 * server's error code (-1 when no answer came).
 */
public abstract class LoginRequestCallback extends BaseListener {
	@Override
	@SuppressWarnings("unchecked")
	public void onEvent(Object[] params) {
		if (!takeAnswer(this, params, BroadcastActions.ActionCodes.ACTION_TYPE_1)) {
			return;
		}
		Map<String, String> args = (Map<String, String>) params[3];
		JSONObject answer = (JSONObject) params[4];
		// params[2] is true only when the answer exists with error 0, so answer is never null on
		// this branch.
		if ((Boolean) params[2]) {
			((LoginService) SDKRuntime.getInstance().getService(1)).saveLogin(answer.optLong(ApiEndpoints.PARAM_APP_UID),
					answer.optString(ApiEndpoints.PARAM_APP_TOKEN), ApiEndpoints.parseLoginType(args));
			onSuccess(BroadcastActions.ActionCodes.ACTION_TYPE_1, args, answer);
		} else {
			onFailure(getErrorCode(answer), args, answer);
		}
	}

	protected abstract void onSuccess(int type, Map<String, String> args, JSONObject result);

	protected abstract void onFailure(int errCode, Map<String, String> args, JSONObject result);

	/**
	 * True when params is HttpsEngine's answer to one of the request types; the listener is then
	 * unregistered, so it hears one answer only.
	 */
	static boolean takeAnswer(BaseListener listener, Object[] params, int... types) {
		// Length and tag are checked before any cast, so unrelated events are ignored;
		// Integer.equals also rejects a tag of another boxed type.
		if (params.length < 5 || !Integer.valueOf(HttpsEngine.EVENT_RESPONSE).equals(params[0])) {
			return false;
		}
		for (int type : types) {
			if (Integer.valueOf(type).equals(params[1])) {
				// Unregistering happens before the caller handles the answer; EventDispatcher
				// iterates a copy, so this is allowed from inside onEvent.
				SDKRuntime.getInstance().unregisterListener(listener);
				return true;
			}
		}
		return false;
	}

	/** The answer's "error" field; -1 when there was no answer. */
	static int getErrorCode(JSONObject answer) {
		// optInt falls back to -1 when the field is missing or not a number: {"error":102} gives
		// 102, {} gives -1.
		return answer == null ? -1 : answer.optInt(ApiEndpoints.PARAM_ERROR, -1);
	}
}
