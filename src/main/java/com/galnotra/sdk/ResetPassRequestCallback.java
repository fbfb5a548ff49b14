/*
 * Routes the answer of a reset-password request to onSuccess or onFailure and passes on the
 * request type from params[1], so one callback serves both action types.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.BroadcastActions.ActionCodes;
import com.galnotra.sdk.BroadcastActions.ApiEndpoints;

import java.util.Map;

import org.json.JSONObject;

/**
 * Listens for the answer to one reset-password request (types 4 and 7). onSuccess gets the
 * answer's account id, onFailure the server's error code.
 */
public abstract class ResetPassRequestCallback extends BaseListener {
	@Override
	@SuppressWarnings("unchecked")
	public void onEvent(Object[] params) {
		if (LoginRequestCallback.takeAnswer(this, params, ActionCodes.ACTION_TYPE_4, ActionCodes.ACTION_TYPE_7)) {
			// params[4] is the server's JSON answer; on success its id field is read with optInt,
			// which gives 0 when the field is missing.
			JSONObject answer = (JSONObject) params[4];
			if ((Boolean) params[2]) {
				onSuccess((Integer) params[1], answer.optInt(ApiEndpoints.PARAM_ID), (Map<String, String>) params[3]);
			} else {
				onFailure((Integer) params[1], LoginRequestCallback.getErrorCode(answer), (Map<String, String>) params[3]);
			}
		}
	}

	protected abstract void onSuccess(int type, int id, Map<String, String> args);

	protected abstract void onFailure(int type, int errCode, Map<String, String> args);
}
