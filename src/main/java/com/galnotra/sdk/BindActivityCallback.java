package com.galnotra.sdk;

import com.galnotra.sdk.abroad.activity.BindActivity;

import java.util.Map;

/**
 * Relays bind results to the bind activity. On failure, errCode is forwarded together with a fixed
 * true flag.
 */
public class BindActivityCallback extends BindRequestCallback {
	final BindActivity activity;
	public BindActivityCallback(BindActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	protected void onSuccess(int type, Map<String, String> args) {
		activity.onBindSuccess();
	}
	
	@Override
	protected void onFailure(int errCode, Map<String, String> args) {
		activity.onBindFailure(errCode, true);
	}
}
