/*
 * Server-side login handler. login and register hand the request to HttpsEngine.request, whose
 * answer comes back as an event to registered callbacks, while autoLogin posts directly on the
 * ThreadManager executor and answers its own LoginCallback. saveLogin stores an account twice: in
 * ConfigStore (manager 0) for getCurrentUser, and in private preferences for getSavedAccount.
 * getTypeParams and getTokenParams build the request maps, and sendResult reports outcomes as an
 * SDK broadcast through the runtime.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.BroadcastActions.ApiEndpoints;
import com.galnotra.sdk.BroadcastActions.BroadcastExtras;
import com.galnotra.sdk.BroadcastActions.StorageKeys;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录服务 (handler 1): sends the login and register requests, logs in again with the saved
 * account, keeps the current user and the saved last account, and sends the SDK broadcast of a
 * login, bind or switch result.
 */
public class LoginService extends BaseHandler {
	private static final String TAG = "LoginService";

	/**
	 * Result of a login done by the service itself.
	 */
	public interface LoginCallback {
		void onSuccess(LoginResult loginResult);

		void onFail(int code, String msg);
	}

	/**
	 * A logged-in account. upgradeUrl (with upgradeMsg) is set only when the server's answer
	 * carries an upgrade notice.
	 */
	public static class LoginResult {
		public final User user;
		public final String upgradeMsg;
		public final String upgradeUrl;

		public LoginResult(User user, String upgradeMsg, String upgradeUrl) {
			this.user = user;
			this.upgradeMsg = upgradeMsg;
			this.upgradeUrl = upgradeUrl;
		}
	}

	/**
	 * Sends a login request (type 1); the answer goes to the registered LoginRequestCallbacks.
	 */
	public void login(Map<String, String> params) {
		// Returns at once; the request runs on the executor and this service hears nothing of the
		// result.
		SDKRuntime.getInstance().getHttpsEngine().request(BroadcastActions.ActionCodes.ACTION_TYPE_1, params);
	}

	/**
	 * Sends a register request (type 2); the answer goes to the registered RegisterRequestCallbacks.
	 */
	public void register(Map<String, String> params) {
		SDKRuntime.getInstance().getHttpsEngine().request(BroadcastActions.ActionCodes.ACTION_TYPE_2, params);
	}

	/**
	 * Logs the saved account in again with its token, off the main thread. The callback gets the
	 * account from the server's answer, or the error code (-1 when no answer came).
	 */
	public void autoLogin(final User saved, final LoginCallback callback) {
		SDKRuntime.getInstance().getThreadManager().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// post blocks for up to the connect and read timeouts, which is why this runs on
				// the executor; both callback methods are called on that executor thread, not the
				// main thread.
				JSONObject answer = SDKRuntime.getInstance().getHttpsEngine().post(ApiEndpoints.PATH_LOGIN, getTokenParams(saved));
				int code = LoginRequestCallback.getErrorCode(answer);
				// A zero code implies a non-null answer, since getErrorCode gives -1 for null; any
				// other code ends here, with the server's message when there is an answer.
				if (code != 0) {
					callback.onFail(code, answer == null ? null : answer.optString(ApiEndpoints.PARAM_MESSAGE));
					return;
				}
				// The answer supplies the new uid and token while the login type is kept from the
				// saved account; unlike the request-callback path, this does not call saveLogin.
				User user = new User(answer.optLong(ApiEndpoints.PARAM_APP_UID), answer.optString(ApiEndpoints.PARAM_APP_TOKEN), saved.getLoginType());
				// upgradeMsg is read from the msg field in every case, taking optString's default
				// when absent; only upgradeUrl depends on the upgrade key being present, whatever
				// its value.
				boolean upgrade = answer.has(ApiEndpoints.PARAM_UPGRADE);
				callback.onSuccess(new LoginResult(user, answer.optString(ApiEndpoints.PARAM_MSG), upgrade ? answer.optString(ApiEndpoints.PARAM_URL) : null));
			}
		});
	}

	/**
	 * Params of a login with the account's token.
	 */
	public static Map<String, String> getTokenParams(User user) {
		// getTypeParams returns a fresh map, so adding uid and token changes no shared state; uid
		// 42 is sent as the string "42".
		Map<String, String> params = getTypeParams(user.getLoginType());
		params.put(ApiEndpoints.PARAM_APP_UID, String.valueOf(user.getAppUid()));
		params.put(ApiEndpoints.PARAM_APP_TOKEN, user.getAppToken());
		return params;
	}

	/**
	 * Params naming the login type (read back by ApiEndpoints.parseLoginType).
	 */
	public static Map<String, String> getTypeParams(LoginType type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(ApiEndpoints.PARAM_TYPE, String.valueOf(type.getLoginType()));
		params.put(ApiEndpoints.PARAM_AUTH_TYPE, String.valueOf(type.getAuthType()));
		return params;
	}

	/**
	 * Keeps the account as the current user and as the saved last account (for auto-login).
	 */
	public User saveLogin(long appUid, String appToken, LoginType type) {
		User user = new User(appUid, appToken, type);
		((ConfigStore) SDKRuntime.getInstance().getManager(0)).setUser(user);
		// apply writes asynchronously, so ConfigStore holds the user before the disk copy lands;
		// token and the two type numbers are stored under the request param names.
		SDKRuntime.getInstance().getSharedPreferences(StorageKeys.LAST_LOGIN_ACCOUNT_PREF, Context.MODE_PRIVATE).edit()
				.putLong(StorageKeys.LAST_LOGIN_ID_KEY, appUid)
				.putString(ApiEndpoints.PARAM_APP_TOKEN, appToken)
				.putInt(ApiEndpoints.PARAM_TYPE, type.getLoginType())
				.putInt(ApiEndpoints.PARAM_AUTH_TYPE, type.getAuthType())
				.apply();
		LogUtils.d(TAG, "login saved, app_uid = " + appUid);
		return user;
	}

	/**
	 * The saved last account, or null when none was saved.
	 */
	public User getSavedAccount() {
		SharedPreferences prefs = SDKRuntime.getInstance().getSharedPreferences(StorageKeys.LAST_LOGIN_ACCOUNT_PREF, Context.MODE_PRIVATE);
		// The id key alone marks a saved account; a missing token then reads as null and missing
		// type numbers as -1 before LoginType.parseValue.
		if (!prefs.contains(StorageKeys.LAST_LOGIN_ID_KEY)) {
			return null;
		}
		return new User(prefs.getLong(StorageKeys.LAST_LOGIN_ID_KEY, 0), prefs.getString(ApiEndpoints.PARAM_APP_TOKEN, null),
				LoginType.parseValue(prefs.getInt(ApiEndpoints.PARAM_TYPE, -1), prefs.getInt(ApiEndpoints.PARAM_AUTH_TYPE, -1)));
	}

	/**
	 * The current user, or null before a login.
	 */
	public static User getCurrentUser() {
		// Reads only ConfigStore, which saveLogin fills; it never falls back to the account saved
		// in preferences.
		return ((ConfigStore) SDKRuntime.getInstance().getManager(0)).getUser();
	}

	/**
	 * Sends the SDK broadcast of a login (3), bind (4) or switch (13) result: success when errCode is
	 * 0, then with the user's uid and token.
	 */
	public static void sendResult(int eventType, User user, LoginType type, int errCode) {
		Intent intent = new Intent(BroadcastExtras.getSdkAction(SDKRuntime.getInstance().getContext()));
		intent.putExtra(BroadcastExtras.KEY_TYPE, eventType);
		// Success is derived from errCode alone, so a success broadcast carries no uid or token
		// when user is null.
		intent.putExtra(BroadcastExtras.KEY_SUCCESS, errCode == 0);
		if (user != null) {
			intent.putExtra(BroadcastExtras.KEY_UID, user.getAppUid());
			intent.putExtra(BroadcastExtras.KEY_TOKEN, user.getAppToken());
		}
		intent.putExtra(BroadcastExtras.KEY_LOGIN_TYPE, type);
		// The error code travels under KEY_EMPTY, 0 on success.
		intent.putExtra(BroadcastExtras.KEY_EMPTY, errCode);
		SDKRuntime.getInstance().sendIntent(intent);
	}
}
