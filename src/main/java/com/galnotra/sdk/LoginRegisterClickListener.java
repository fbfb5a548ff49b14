/*
 * Opens the register screen from the login page. When the protocol view exists and is visible,
 * CommonUtils.checkAgreement decides from its checked state whether to open it; when the view is
 * absent or hidden, it opens directly.
 */
package com.galnotra.sdk;

import android.content.Intent;
import android.view.View;

import com.galnotra.sdk.abroad.activity.LoginActivity;
import com.galnotra.sdk.abroad.activity.RegisterActivity;

public class LoginRegisterClickListener implements View.OnClickListener {
	final LoginActivity activity;
	public LoginRegisterClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (LoginActivity.getProtocolView(activity) != null &&
				LoginActivity.getProtocolView(activity).getVisibility() == View.VISIBLE) {
			// Checks if the user has agreed user's protocol
			if (CommonUtils.checkAgreement(activity, LoginActivity.getProtocolView(activity).getChecked())) {
				Intent intent = new Intent(activity, RegisterActivity.class);
				activity.startActivity(intent);
			}
		} else {
			Intent intent = new Intent(activity, RegisterActivity.class);
			activity.startActivity(intent);
		}
	}
	
}
