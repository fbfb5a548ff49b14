/*
 * Turns SDK event updates into typed callbacks: onUpdate switches on the event type, casts
 * elements of args to the types each hook takes and calls one hook that subclasses override.
 * Positions and types in args are fixed per event, so a sender that changes them makes the casts
 * throw. Event types without a case, such as 6 or 13, are ignored.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.PayType;

public abstract class SDKObserver extends SDKEventCallback {
	@Override
	public void onUpdate(int event_type, Object[] args) {
		switch (event_type) {
		case 3:
			// A Boolean false first element marks a failed login carrying type and error code; any
			// other first element is cast to Long as the uid.
			if (args[0] instanceof Boolean && (Boolean) args[0] == false) {
				onLoginFailed((LoginType)args[1], (Integer) args[2]);
			} else {
				onLoginFinish((Long) args[0], (String) args[1], (LoginType)args[2]);
			}
			break;
		case 4:
			onBindFinish((Boolean)args[0], (Long) args[1], (String) args[2], (LoginType)args[3]);
			break;
		case 5:
			onPayFinish((Boolean)args[0], (Integer) args[1], (String) args[2], (PayType)args[3]);
			break;
		case 7:
			onRegionNotified((String)args[0]);
			break;
		case 8:
			onIdentified();
			break;
		case 9:
			onUserForgetAccount();
			break;
		case 10:
			// The three values are unboxed before the status check, so they must be non-null; a
			// status other than 1, 2 or 3 calls no hook.
			int status = (Integer) args[0];
			long oldAmount = (Long) args[1];
			long newAmount = (Long) args[2];
			switch (status) {
			case 1:
				onEarningHalfed(oldAmount, newAmount);
				break;
			case 2:
				onEarningCleared(oldAmount, newAmount);
				break;
			case 3:
				onEarningReset(oldAmount, newAmount);
				break;
			}
			break;
		case 11:
			onWebPayDBFinish((Boolean)args[0], (Integer)args[1], (Integer)args[2]);
			break;
		case 12:
			// The failure hook always receives false as isSuccess; any other first element is cast
			// to Boolean for the success hook.
			if (args[0] instanceof Boolean && (Boolean) args[0] == false) {
				onGoogleGamesConnectFailed((Boolean)args[0], (Integer)args[1], (String)args[2]);
			} else {
				onGoogleGameConnectSucceed((Boolean)args[0]);
			}
			break;
		case 14:
			onLaunchUrlUpdated((String) args[0]);
			break;
		}
	}	
	
	/**
	 * The hooks below do nothing by default; subclasses override only those they need.
	 */
	public void onLoginFinish(long uid, String sessionId, LoginType type) {
		
	}
	
	public void onLoginFailed(LoginType type, int errCode) {
	
	}
	
	protected void onBindFinish(boolean isSuccess, long uid, String sessionId, LoginType type) {
	}
	
	public void onPayFinish(boolean isSuccess, int errCode, String orderId, PayType payType) {
	
	}
	
	protected void onRegionNotified(String region) {
	
	}
	
	protected void onIdentified() {
	
	}
	
	protected void onUserForgetAccount() {
		
	}
	
	@Deprecated
	protected void onEarningHalfed(long oldAmount, long newAmount) {
		
	}
	
	@Deprecated
	protected void onEarningCleared(long oldAmount, long newAmount) {
		
	}
	
	@Deprecated
	protected void onEarningReset(long oldAmount, long newAmount) {
		
	}
	
	protected void onWebPayDBFinish(boolean isSuccess, int errCode, int arg) {
	}
	
	protected void onGoogleGamesConnectFailed(boolean isSuccess, int errCode, String errmsg) {};
	
	protected void onGoogleGameConnectSucceed(boolean valid) {};

	protected void onLaunchUrlUpdated(String url) {};
}
