package com.galnotra.sdk.base.observer;

import com.galnotra.sdk.SDKObserver;
import com.galnotra.sdk.common.constant.LoginType;

/**
 * SDKObserver with the switch-account hooks of event 13, laid out like event 3.
 */
public abstract class UILessSDKObserver extends SDKObserver {
	@Override
	public void onUpdate(int event_type, Object[] arg1) {
		if (event_type != 13) {
			super.onUpdate(event_type, arg1);
		} else if (arg1[0] instanceof Boolean && (Boolean) arg1[0] == false) {
			onSwitchAccountFailed((LoginType) arg1[1], (Integer) arg1[2]);
		} else {
			onSwitchAccountFinish((Long) arg1[0], (String) arg1[1], (LoginType) arg1[2]);
		}
	}

	public void onSwitchAccountFinish(long uid, String sessionId, LoginType type) {
	}

	public void onSwitchAccountFailed(LoginType type, int errCode) {
	}
}
