// Stand-in for the game server's account endpoints (login, register, bind, upgrade notice); accounts are kept in memory.
package server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Account endpoints. Login type 1 is an account with a password (player_id, pass); any other type
 * is a third-party login whose player_id (with auth_type) finds its account or opens a new one. A
 * login with app_uid and app_token logs an account in again. Answers carry app_uid and app_token,
 * plus upgrade, msg and url while an upgrade notice is set (POST /_set_upgrade url, msg; an empty
 * url clears it). Errors: 101 no such account, 102 wrong password, 103 already registered, 113
 * wrong token, 114 login already linked to another account.
 */
class AccountEndpoints {
	/** An account: its uid and the token every login of it answers. */
	static final class Account {
		final long uid;
		final String token = UUID.randomUUID().toString();

		Account(long uid) {
			this.uid = uid;
		}
	}

	private static final Map<Long, Account> byUid = new HashMap<Long, Account>();
	/** Accounts by login key (see key); passwords by the key of type 1 logins. */
	private static final Map<String, Account> byLogin = new HashMap<String, Account>();
	private static final Map<String, String> passwords = new HashMap<String, String>();
	private static String upgradeUrl;
	private static String upgradeMsg;

	static void install() {
		StubServer.route("/api/sdk/login", AccountEndpoints::login);
		StubServer.route("/api/sdk/register", AccountEndpoints::register);
		StubServer.route("/api/sdk/account/bind", AccountEndpoints::bind);
		StubServer.route("/_set_upgrade", AccountEndpoints::setUpgrade);
	}

	static synchronized String login(Map<String, String> params) {
		if (params.containsKey("app_uid")) {
			Account account = byUid.get(Long.valueOf(params.get("app_uid")));
			return account == null ? error(101) : account.token.equals(params.get("app_token")) ? answer(account) : error(113);
		}
		String key = key(params);
		Account account = byLogin.get(key);
		if ("1".equals(params.get("type"))) {
			if (account == null) {
				return error(101);
			} else if (!passwords.get(key).equals(params.get("pass"))) {
				return error(102);
			}
		} else if (account == null) {
			account = newAccount();
			byLogin.put(key, account);
		}
		return answer(account);
	}

	static synchronized String register(Map<String, String> params) {
		String key = key(params);
		if (byLogin.containsKey(key)) {
			return error(103);
		}
		Account account = newAccount();
		byLogin.put(key, account);
		passwords.put(key, params.get("pass"));
		return answer(account);
	}

	/** Links the login in params to the account of app_uid and app_token. */
	static synchronized String bind(Map<String, String> params) {
		Account account = byUid.get(Long.valueOf(params.getOrDefault("app_uid", "0")));
		if (account == null) {
			return error(101);
		} else if (!account.token.equals(params.get("app_token"))) {
			return error(113);
		}
		String key = key(params);
		Account linked = byLogin.get(key);
		if (linked != null && linked != account) {
			return error(114);
		}
		byLogin.put(key, account);
		if ("1".equals(params.get("type"))) {
			passwords.put(key, params.get("pass"));
		}
		return answer(account);
	}

	static synchronized String setUpgrade(Map<String, String> params) {
		String url = params.get("url");
		upgradeUrl = url == null || url.isEmpty() ? null : url;
		upgradeMsg = params.getOrDefault("msg", "");
		return "{\"error\":0}";
	}

	/** "1:player_id" for an account with a password, "type:auth_type:player_id" for a third party. */
	private static String key(Map<String, String> params) {
		String type = params.get("type");
		return "1".equals(type) ? type + ":" + params.get("player_id") : type + ":" + params.get("auth_type") + ":" + params.get("player_id");
	}

	private static Account newAccount() {
		Account account = new Account(100000 + byUid.size() + 1);
		byUid.put(account.uid, account);
		return account;
	}

	private static String answer(Account account) {
		String upgrade = upgradeUrl == null ? ""
				: ",\"upgrade\":1,\"msg\":" + StubServer.quote(upgradeMsg) + ",\"url\":" + StubServer.quote(upgradeUrl);
		return "{\"error\":0,\"app_uid\":" + account.uid + ",\"app_token\":\"" + account.token + "\"" + upgrade + "}";
	}

	private static String error(int code) {
		return "{\"error\":" + code + "}";
	}
}
