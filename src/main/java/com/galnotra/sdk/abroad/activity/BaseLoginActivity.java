/*
 * Shared login logic for the SDK's screens. Subclasses build the form and call login, which
 * registers a LoginActivityCallback and asks service 1 to log in; that callback then calls
 * handleSuccess or handleFailure. Strategy buttons report back through onLoginFinished, which
 * feeds a successful strategy's player id and pass into the same login call, so both routes end in
 * one broadcast.
 */
package com.galnotra.sdk.abroad.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.BroadcastActions;
import com.galnotra.sdk.CommonUtils;
import com.galnotra.sdk.LoginActivityCallback;
import com.galnotra.sdk.LoginService;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.activity.CommonTitleActivity;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;

import java.util.Map;

import org.json.JSONObject;

/**
 * A screen that logs in: with an account and password, or with the login strategies' buttons (a
 * third-party success logs in at the server with its player_id and pass). The result goes out as
 * the SDK broadcast of getLoginEventType() and closes the SDK's screens on success.
 */
public abstract class BaseLoginActivity extends CommonTitleActivity implements BaseLoginStrategy.LoginResultListener {
	/**
	 * SDK broadcast type of a login from this screen: 3 login.
	 */
	protected int getLoginEventType() {
		return 3;
	}

	/**
	 * Adds the buttons of the Google and Google Games login strategies when the Google login is
	 * switched on (meta-data lilith_sdk_switcher_login_google).
	 */
	protected void createLoginButtons(ViewGroup container) {
		// Missing meta-data counts as off, so no strategy buttons are added unless the switcher is
		// set.
		if (!SDKRuntime.getInstance().getConfigParams().getBoolean(BroadcastActions.MetaDataKeys.SWITCHER_LOGIN_GOOGLE_KEY, false)) {
			return;
		}
		for (LoginType type : new LoginType[] {LoginType.TYPE_GOOGLE, LoginType.TYPE_GOOGLE_GAMES}) {
			// Each strategy gets this activity as its listener, and a generated view id keeps the
			// buttons' ids apart; a null button is skipped.
			View button = BaseLoginStrategy.getLoginButton(BaseLoginStrategy.createStrategy(this, type, this), View.generateViewId());
			if (button != null) {
				container.addView(button);
			}
		}
	}

	/**
	 * Params of a login of the type with a player id and a pass (account and password for
	 * TYPE_LILITH).
	 */
	static Map<String, String> getAccountParams(LoginType type, String playerId, String pass) {
		// The player id and pass are added to the type's base params, overwriting any keys with
		// the same names.
		Map<String, String> params = LoginService.getTypeParams(type);
		params.put(BroadcastActions.ApiEndpoints.PARAM_PLAYER_ID, playerId);
		params.put(BroadcastActions.ApiEndpoints.PARAM_PASS, pass);
		return params;
	}

	static String getText(BaseActivity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	protected void login(LoginType type, String playerId, String pass) {
		// The callback is registered before the request is sent, so the answer is not missed.
		SDKRuntime.getInstance().registerListener(new LoginActivityCallback(this));
		((LoginService) SDKRuntime.getInstance().getService(1)).login(getAccountParams(type, playerId, pass));
	}

	public void handleSuccess(int type, Map<String, String> args, JSONObject results) {
		User user = LoginService.getCurrentUser();
		// The current user is broadcast with its own login type and code 0, then every SDK
		// activity is finished.
		LoginService.sendResult(getLoginEventType(), user, user.getLoginType(), 0);
		BaseActivity.finishAll();
	}

	/**
	 * The screen stays for another try; the SDK hears the failure with the server's code.
	 */
	public void handleFailure(int errCode, Map<String, String> args, JSONObject results) {
		// No user is known after a failure, so null goes out, and the login type is read back from
		// the request args.
		LoginService.sendResult(getLoginEventType(), null, BroadcastActions.ApiEndpoints.parseLoginType(args), errCode);
		CommonUtils.handleError(this, errCode);
	}

	@Override
	public void onLoginFinished(BaseLoginStrategy strategy, boolean success, int errCode, Map<String, String> params) {
		if (success) {
			// A successful strategy login still needs a server login, whose result comes back
			// through handleSuccess or handleFailure.
			login(strategy.getLoginType(), params.get(BroadcastActions.ApiEndpoints.PARAM_PLAYER_ID), params.get(BroadcastActions.ApiEndpoints.PARAM_PASS));
		} else {
			// A strategy failure skips the server and goes straight to the broadcast with the
			// strategy's own code.
			LoginService.sendResult(getLoginEventType(), null, strategy.getLoginType(), errCode);
		}
	}
}
