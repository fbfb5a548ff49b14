/*
 * Routes the answer of a send-verify-code request to onSuccess or onFailure for five action types,
 * passing on the action type from params[1] on both paths.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.BroadcastActions.ActionCodes;
import com.galnotra.sdk.BroadcastActions.ApiEndpoints;

import java.util.Map;

import org.json.JSONObject;

/**
 * Listens for the answer to one send-verify-code request (types 20 to 24). onSuccess gets the
 * verify type that was asked for, onFailure the server's error code.
 */
public abstract class VerifyRequestCallback extends BaseListener {
	@Override
	@SuppressWarnings("unchecked")
	public void onEvent(Object[] params) {
		if (LoginRequestCallback.takeAnswer(this, params, ActionCodes.ACTION_TYPE_20, ActionCodes.ACTION_TYPE_21,
				ActionCodes.ACTION_TYPE_22, ActionCodes.ACTION_TYPE_23, ActionCodes.ACTION_TYPE_24)) {
			Map<String, String> args = (Map<String, String>) params[3];
			if ((Boolean) params[2]) {
				// The verify type comes from the request's own type argument, not from the
				// server's answer: args with type "2" give verifyType 2, and a missing or
				// non-numeric value throws NumberFormatException.
				onSuccess((Integer) params[1], Integer.parseInt(args.get(ApiEndpoints.PARAM_TYPE)), args);
			} else {
				onFailure((Integer) params[1], LoginRequestCallback.getErrorCode((JSONObject) params[4]), args);
			}
		}
	}

	protected abstract void onSuccess(int type, int verifyType, Map<String, String> args);

	protected abstract void onFailure(int type, int errCode, Map<String, String> args);
}
