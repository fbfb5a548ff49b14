/*
 * Maps the server's pair of login type and auth type to one constant and back, with -1 standing
 * for no value.
 */
package com.galnotra.sdk.common.constant;

/**
 * How a user logged in, as the server names it: a login type ("type") and, for third-party
 * logins, an auth type ("auth_type") naming the provider. -1 means none.
 */
public enum LoginType {
	TYPE_NONE(-1, -1),
	/** Lilith account and password; any auth type. */
	TYPE_LILITH(1, -1),
	TYPE_GOOGLE(3, 1),
	TYPE_GOOGLE_GAMES(3, 2);

	private final int loginType;
	private final int authType;

	LoginType(int loginType, int authType) {
		this.loginType = loginType;
		this.authType = authType;
	}

	public int getLoginType() {
		return loginType;
	}

	public int getAuthType() {
		return authType;
	}

	/**
	 * The type with this login type whose auth type matches (or is -1); TYPE_NONE when none does.
	 * For example (3, 2) gives TYPE_GOOGLE_GAMES and (1, 7) gives TYPE_LILITH.
	 */
	public static LoginType parseValue(int type, int authType) {
		for (LoginType value : values()) {
			// Declaration order decides ties, because the first constant that fits wins. TYPE_NONE
			// is skipped, so (-1, -1) reaches it only through the fallback, and (3, 5) matches
			// neither Google entry and also gives TYPE_NONE.
			if (value != TYPE_NONE && value.loginType == type && (value.authType == -1 || value.authType == authType)) {
				return value;
			}
		}
		return TYPE_NONE;
	}
}
