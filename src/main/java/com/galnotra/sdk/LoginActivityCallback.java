/*
 * Forwards both login outcomes unchanged to the login activity, passing the success type or error
 * code along with the request arguments and JSON result.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.abroad.activity.BaseLoginActivity;

import java.util.Map;

import org.json.JSONObject;

/**
 * Callback when the login request completed.
 */
public class LoginActivityCallback extends LoginRequestCallback {
	final BaseLoginActivity activity;
	public LoginActivityCallback(BaseLoginActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	protected void onSuccess(int type, Map<String, String> args, JSONObject result) {
		activity.handleSuccess(type, args, result);
	}
	
	@Override
	protected void onFailure(int errCode, Map<String, String> args, JSONObject result) {
		activity.handleFailure(errCode, args, result);
	}
}
