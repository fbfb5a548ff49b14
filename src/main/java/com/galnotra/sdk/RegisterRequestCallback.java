/*
 * Turns an SDK event into the register answer: LoginRequestCallback.takeAnswer decides whether the
 * event belongs to this listener, and params[2] then picks success or failure.
 */
package com.galnotra.sdk;

import java.util.Map;

import org.json.JSONObject;

/**
 * Listens for the answer to one register request (type 2); onFailure gets the server's error code.
 */
public abstract class RegisterRequestCallback extends BaseListener {
	@Override
	@SuppressWarnings("unchecked")
	public void onEvent(Object[] params) {
		if (LoginRequestCallback.takeAnswer(this, params, BroadcastActions.ActionCodes.ACTION_TYPE_2)) {
			// params[2] is the success flag, params[3] holds the request's arguments and params[4]
			// the server's JSON answer.
			if ((Boolean) params[2]) {
				onSuccess(BroadcastActions.ActionCodes.ACTION_TYPE_2, (Map<String, String>) params[3]);
			} else {
				onFailure(LoginRequestCallback.getErrorCode((JSONObject) params[4]), (Map<String, String>) params[3]);
			}
		}
	}

	protected abstract void onSuccess(int type, Map<String, String> args);

	protected abstract void onFailure(int errCode, Map<String, String> args);
}
