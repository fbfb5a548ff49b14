/*
 * Logs the failure's code and message, then moves the player from the activity held by the
 * callback to the login screen.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.activity.CommonAutoLoginActivity;
import com.galnotra.sdk.common.util.LogUtils;

/**
 * 自动登陆失败: the saved account could not log in, so the login screen takes over.
 */
class AutoLoginFailRunnable implements Runnable {
	final AutoLoginCallback adapter;
	final int code;
	final String msg;

	AutoLoginFailRunnable(AutoLoginCallback adapter, int code, String msg) {
		this.adapter = adapter;
		this.code = code;
		this.msg = msg;
	}

	@Override
	public void run() {
		LogUtils.d("CommonAutoLoginActivity", "auto login failed, errCode = " + code + ", msg = " + msg);
		CommonAutoLoginActivity.showLoginScreen(adapter.activity);
	}
}
