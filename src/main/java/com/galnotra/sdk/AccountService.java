/*
 * Turns account requests into action types for the runtime's HTTPS engine and returns at once.
 * bind passes the caller's map as it is, while sendVerifyCode builds email and type. Answers come
 * back later as runtime events to listeners such as BindRequestCallback.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.BroadcastActions.ActionCodes;
import com.galnotra.sdk.BroadcastActions.ApiEndpoints;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号服务 (handler 3): account requests made for a logged-in user or an account's owner. Answers go
 * to the registered request callbacks.
 */
public class AccountService extends BaseHandler {
	/**
	 * Links another login to the current account (type 3, BindRequestCallback).
	 */
	public void bind(Map<String, String> params) {
		SDKRuntime.getInstance().getHttpsEngine().request(ActionCodes.ACTION_TYPE_3, params);
	}

	/**
	 * Asks the server to mail a verify code of the given type (type 21, VerifyRequestCallback).
	 */
	public void sendVerifyCode(String email, int verifyType) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(ApiEndpoints.PARAM_EMAIL, email);
		// The type goes out as decimal text, so 2 is sent as "2".
		params.put(ApiEndpoints.PARAM_TYPE, String.valueOf(verifyType));
		SDKRuntime.getInstance().getHttpsEngine().request(ActionCodes.ACTION_TYPE_21, params);
	}
}
