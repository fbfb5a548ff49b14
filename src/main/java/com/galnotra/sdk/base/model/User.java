/*
 * An immutable login identity. It is saved for auto-login, and its uid and token go with server
 * requests such as a pay order.
 */
package com.galnotra.sdk.base.model;

import com.galnotra.sdk.common.constant.LoginType;

/**
 * A logged-in user: the app uid and token the server gave, and how the user logged in.
 */
public class User {
	private final long appUid;
	private final String appToken;
	private final LoginType loginType;

	/**
	 * No value is checked; a null token or type is stored as given.
	 */
	public User(long appUid, String appToken, LoginType loginType) {
		this.appUid = appUid;
		this.appToken = appToken;
		this.loginType = loginType;
	}

	public long getAppUid() {
		return appUid;
	}

	public String getAppToken() {
		return appToken;
	}

	public LoginType getLoginType() {
		return loginType;
	}
}
