/*
 * Decides at start-up how a player gets logged in without typing anything, then carries the result
 * to the SDK. onCreate picks one of three paths. Login results come back through
 * handleLoginSuccess, which may hold the flow on an upgrade dialog whose buttons lead to
 * proceedLogin or exitLogin. proceedLogin saves the login, reports it and closes the screen, while
 * showLoginScreen hands over to LoginActivity. The helpers are static and take the activity as an
 * argument, so the listener classes can drive it.
 */
package com.galnotra.sdk.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.AutoLoginCallback;
import com.galnotra.sdk.AutoLoginResultHandler;
import com.galnotra.sdk.BroadcastActions;
import com.galnotra.sdk.ExitLoginListener;
import com.galnotra.sdk.LoginService;
import com.galnotra.sdk.ProceedLoginListener;
import com.galnotra.sdk.R;
import com.galnotra.sdk.SdkDialog;
import com.galnotra.sdk.UpgradeRedirectListener;
import com.galnotra.sdk.abroad.activity.LoginActivity;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.util.LogUtils;

import java.util.Map;

/**
 * 自动登陆: started by startLogin. A user already logged in this run confirms the session with the
 * login request (AutoLoginResultHandler; the session goes on when it is not confirmed); otherwise the saved last account logs in again with its
 * token through LoginService (AutoLoginCallback). With no saved account the login screen opens.
 * An upgrade notice in the server's answer is shown before the login goes on.
 */
public class CommonAutoLoginActivity extends BaseActivity {
	private static final String TAG = "CommonAutoLoginActivity";

	/**
	 * The account being logged in.
	 */
	public LoginService.LoginResult loginResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a spinner is shown while the login request runs; no layout is inflated.
		setContentView(new ProgressBar(this));
		LoginService service = (LoginService) SDKRuntime.getInstance().getService(1);
		User user = LoginService.getCurrentUser();
		User saved = service.getSavedAccount();
		// The current user is checked before the saved account, so a live session wins over the
		// stored one.
		if (user != null) {
			loginResult = new LoginService.LoginResult(user, null, null);
			SDKRuntime.getInstance().registerListener(new AutoLoginResultHandler(this));
			// The result arrives through the handler registered on the line above, which is in
			// place before the request is sent.
			service.login(LoginService.getTokenParams(user));
		} else if (saved != null) {
			service.autoLogin(saved, new AutoLoginCallback(this));
		} else {
			showLoginScreen(this);
		}
	}

	/**
	 * The account logged in: the upgrade notice is offered first when the result carries one.
	 */
	public static void handleLoginSuccess(CommonAutoLoginActivity activity, LoginService.LoginResult result) {
		// Overwrites the placeholder set in onCreate's current-user path, which held only the
		// user.
		activity.loginResult = result;
		// Without an upgrade URL no dialog is shown and the login goes straight on.
		if (result.upgradeUrl == null) {
			proceedLogin(activity, result);
			return;
		}
		SdkDialog dialog = new SdkDialog(activity, R.dimen.lilith_sdk_common_dialog_width, R.dimen.lilith_sdk_common_dialog_height);
		dialog.setTitleText(activity.getString(R.string.lilith_sdk_abroad_upgrade_title));
		TextView message = new TextView(activity);
		message.setText(result.upgradeMsg);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		dialog.setContentLayout(message, params);
		// The close button is hidden and the dialog cannot be cancelled, so the player must pick
		// upgrade, exit or later. Later proceeds with the same result.
		dialog.setCloseButtonVisibility(View.GONE);
		dialog.setFirstButton(activity.getString(R.string.lilith_sdk_abroad_upgrade), new UpgradeRedirectListener(activity, result.upgradeUrl));
		dialog.setSecondButton(activity.getString(R.string.lilith_sdk_abroad_exit_confirm), new ExitLoginListener(activity));
		dialog.setThirdButton(activity.getString(R.string.lilith_sdk_abroad_upgrade_later), new ProceedLoginListener(activity, result));
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * The login goes on with the result: it is kept for auto-login, the SDK is told, and the
	 * screen closes.
	 */
	public static void proceedLogin(CommonAutoLoginActivity activity, LoginService.LoginResult result) {
		// The uid, token and login type are saved before the result is sent, so a later auto-login
		// finds this account.
		User user = result.user;
		((LoginService) SDKRuntime.getInstance().getService(1)).saveLogin(user.getAppUid(), user.getAppToken(), user.getLoginType());
		LoginService.sendResult(3, user, user.getLoginType(), 0);
		activity.finish();
	}

	/**
	 * The player chose to exit on the upgrade notice: the SDK is told (exit event) and the app ends.
	 */
	public static void exitLogin(CommonAutoLoginActivity activity) {
		// The exit broadcast goes out first, then this screen closes, and the app exit is
		// scheduled last.
		Intent intent = new Intent(BroadcastActions.BroadcastExtras.getSdkAction(activity));
		intent.putExtra(BroadcastActions.BroadcastExtras.KEY_TYPE, 2);
		SDKRuntime.getInstance().sendIntent(intent);
		activity.finish();
		SDKRuntime.getInstance().scheduleExit(300L);
	}

	/**
	 * No account can log in by itself: the login screen takes over.
	 */
	public static void showLoginScreen(CommonAutoLoginActivity activity) {
		activity.startActivity(new Intent(activity, LoginActivity.class));
		// Finishing here keeps this screen out of the back stack behind the login screen.
		activity.finish();
	}

	/**
	 * Only logs; no state changes here, on success or on failure.
	 */
	public void onAutoLoginSuccess(Map<String, String> reqPack) {
		LogUtils.d(TAG, "session confirmed");
	}

	public void onAutoLoginFail(int errCode, Map<String, String> reqPack) {
		LogUtils.d(TAG, "session not confirmed, errCode = " + errCode);
	}
}
