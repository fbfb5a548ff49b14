/*
 * The bind button and successful strategy logins both go through bind, which adds the current
 * user's app uid and token, registers a BindActivityCallback and asks service 3 to bind; the
 * callback answers with onBindSuccess or onBindFailure. The switch button reuses the inherited
 * login path, with its broadcast type overridden. bindType remembers the login type of the latest
 * bind, so the result broadcast names it.
 */
package com.galnotra.sdk.abroad.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.AccountService;
import com.galnotra.sdk.BindActivityCallback;
import com.galnotra.sdk.BroadcastActions.ApiEndpoints;
import com.galnotra.sdk.CommonUtils;
import com.galnotra.sdk.LoginService;
import com.galnotra.sdk.R;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;

import java.util.Map;

/**
 * 切换或绑定: links an account and password, or a login strategy's account, to the current user
 * (bind, broadcast type 4), or logs in as the account entered (switch, broadcast type 13).
 */
public class BindActivity extends BaseLoginActivity {
	/**
	 * Starts as TYPE_NONE and is set before each bind request, so a result carries the type of the
	 * last attempt.
	 */
	private LoginType bindType = LoginType.TYPE_NONE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.lilith_sdk_abroad_bind_title);
		setContentView(R.layout.lilith_sdk_abroad_bind);
		findViewById(R.id.btn_bind).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bind(LoginType.TYPE_LILITH, getText(BindActivity.this, R.id.et_account), getText(BindActivity.this, R.id.et_password));
			}
		});
		findViewById(R.id.btn_switch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login(LoginType.TYPE_LILITH, getText(BindActivity.this, R.id.et_account), getText(BindActivity.this, R.id.et_password));
			}
		});
		createLoginButtons((ViewGroup) findViewById(R.id.layout_login_buttons));
	}

	@Override
	protected int getLoginEventType() {
		return 13;
	}

	private void bind(LoginType type, String playerId, String pass) {
		bindType = type;
		Map<String, String> params = getAccountParams(type, playerId, pass);
		User user = LoginService.getCurrentUser();
		// Without a current user, the uid and token are left out and the request carries only the
		// account params.
		if (user != null) {
			params.put(ApiEndpoints.PARAM_APP_UID, String.valueOf(user.getAppUid()));
			params.put(ApiEndpoints.PARAM_APP_TOKEN, user.getAppToken());
		}
		SDKRuntime.getInstance().registerListener(new BindActivityCallback(this));
		((AccountService) SDKRuntime.getInstance().getService(3)).bind(params);
	}

	public void onBindSuccess() {
		// The current user is broadcast unchanged with code 0, and only this screen closes, unlike
		// a login, which finishes all SDK screens.
		LoginService.sendResult(4, LoginService.getCurrentUser(), bindType, 0);
		finish();
	}

	/**
	 * The screen stays for another try; the SDK hears the failure with the server's code.
	 */
	public void onBindFailure(int errCode, boolean showError) {
		LoginService.sendResult(4, LoginService.getCurrentUser(), bindType, errCode);
		if (showError) {
			CommonUtils.handleError(this, errCode);
		}
	}

	/**
	 * A strategy's account is linked to the current user; its own failures show their message.
	 */
	@Override
	public void onLoginFinished(BaseLoginStrategy strategy, boolean success, int errCode, Map<String, String> params) {
		if (success) {
			bind(strategy.getLoginType(), params.get(ApiEndpoints.PARAM_PLAYER_ID), params.get(ApiEndpoints.PARAM_PASS));
		} else {
			// bindType is set here too, so the failure broadcast names the strategy even though no
			// bind request went out.
			bindType = strategy.getLoginType();
			// false stops the generic error display.
			onBindFailure(errCode, false);
		}
	}
}
