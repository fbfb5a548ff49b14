/*
 * Runs two server calls in turn from one button: a register through service 1 with a
 * RegisterCallback, then, through finishWithSuccess, a login of the same typed account with a
 * RegisterLoginCallback. The registered flag tells finishWithSuccess which of the two has just
 * succeeded. The static getter lets the callbacks reach the loading dialog.
 */
package com.galnotra.sdk.abroad.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.LoginService;
import com.galnotra.sdk.R;
import com.galnotra.sdk.RegisterCallback;
import com.galnotra.sdk.RegisterLoginCallback;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.activity.CommonTitleActivity;
import com.galnotra.sdk.common.constant.LoginType;

import java.util.Map;

/**
 * 注册界面: registers an account with a password (RegisterCallback), then logs the new account in
 * (RegisterLoginCallback); the login result goes out as the SDK's login broadcast (type 3).
 */
public class RegisterActivity extends CommonTitleActivity {
	private Dialog loadingDialog;
	/**
	 * False until the register succeeds; after that, the next finishWithSuccess call belongs to
	 * the login.
	 */
	private boolean registered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.lilith_sdk_abroad_register_title);
		setContentView(R.layout.lilith_sdk_abroad_register);
		findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading();
				// The listener is registered before the request, so the register answer is heard.
				SDKRuntime.getInstance().registerListener(new RegisterCallback(RegisterActivity.this));
				((LoginService) SDKRuntime.getInstance().getService(1)).register(getAccountParams());
			}
		});
	}

	private Map<String, String> getAccountParams() {
		// The fields are read again at login time, so the login uses whatever is typed then.
		return BaseLoginActivity.getAccountParams(LoginType.TYPE_LILITH, BaseLoginActivity.getText(this, R.id.et_account),
				BaseLoginActivity.getText(this, R.id.et_password));
	}

	private void showLoading() {
		// Each call replaces the stored dialog with a new one.
		loadingDialog = ProgressDialog.show(this, null, getString(R.string.lilith_sdk_abroad_loading));
	}

	public static Dialog getLoadingDialog(RegisterActivity activity) {
		return activity.loadingDialog;
	}

	/**
	 * After the register, the new account logs in; after that login, the SDK hears it and the
	 * SDK's screens close.
	 */
	public static void finishWithSuccess(RegisterActivity activity) {
		if (!activity.registered) {
			activity.registered = true;
			activity.showLoading();
			SDKRuntime.getInstance().registerListener(new RegisterLoginCallback(activity));
			((LoginService) SDKRuntime.getInstance().getService(1)).login(activity.getAccountParams());
		} else {
			// The user from the login just made is broadcast as an account login with code 0, then
			// all SDK screens close.
			LoginService.sendResult(3, LoginService.getCurrentUser(), LoginType.TYPE_LILITH, 0);
			BaseActivity.finishAll();
		}
	}
}
