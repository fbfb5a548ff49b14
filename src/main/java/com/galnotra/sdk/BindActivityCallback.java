package com.galnotra.sdk;

import com.galnotra.sdk.abroad.activity.BindActivity;

import java.util.Map;

/**
 * Relays bind results to the bind activity. On failure, arg0 is forwarded together with a fixed
 * true flag.
 */
public class BindActivityCallback extends BindRequestCallback {
	final BindActivity activity;
	public BindActivityCallback(BindActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	protected void onSuccess(int arg0, Map<String, String> args) {
		activity.onBindSuccess();
	}
	
	@Override
	protected void onFailure(int arg0, Map<String, String> args) {
		activity.onBindFailure(arg0, true);
	}
}
