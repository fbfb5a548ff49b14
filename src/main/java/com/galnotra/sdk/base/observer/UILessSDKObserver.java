/*
 * Splits event 13 into switch-account success and failure hooks, which do nothing unless
 * overridden; other events go to SDKObserver unchanged.
 */
package com.galnotra.sdk.base.observer;

import com.galnotra.sdk.SDKObserver;
import com.galnotra.sdk.common.constant.LoginType;

/**
 * SDKObserver with the switch-account hooks of event 13, laid out like event 3.
 */
public abstract class UILessSDKObserver extends SDKObserver {
	@Override
	public void onUpdate(int event_type, Object[] args) {
		if (event_type != 13) {
			super.onUpdate(event_type, args);
		} else if (args[0] instanceof Boolean && (Boolean) args[0] == false) {
			// Failure args are false, the login type and the error code. Any other first arg is
			// read as uid, session id and login type.
			onSwitchAccountFailed((LoginType) args[1], (Integer) args[2]);
		} else {
			onSwitchAccountFinish((Long) args[0], (String) args[1], (LoginType) args[2]);
		}
	}

	public void onSwitchAccountFinish(long uid, String sessionId, LoginType type) {
	}

	public void onSwitchAccountFailed(LoginType type, int errCode) {
	}
}
