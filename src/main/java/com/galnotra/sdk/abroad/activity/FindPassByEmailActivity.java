/*
 * Lays out the email form, registers a FindPassSendVerifyCallback for the send-code answer and
 * lets FindPassVerifyClickListener handle the verify widget's button. The static getters give
 * those helpers the loading dialog and the typed email.
 */
package com.galnotra.sdk.abroad.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.FindPassSendVerifyCallback;
import com.galnotra.sdk.FindPassVerifyClickListener;
import com.galnotra.sdk.R;
import com.galnotra.sdk.abroad.widget.VerifyWidget;
import com.galnotra.sdk.base.BaseActivity;

/**
 * 邮箱找回密码: an email field whose verify button asks the server for a code
 * (FindPassSendVerifyCallback hears the answer). Nothing in this program opens it.
 */
public class FindPassByEmailActivity extends BaseActivity {
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lilith_sdk_abroad_find_pass);
		// The answer listener is registered at creation, before any verify click can send a
		// request.
		SDKRuntime.getInstance().registerListener(new FindPassSendVerifyCallback(this));
		((VerifyWidget) findViewById(R.id.vw_verify)).setOnVerifyListener(new FindPassVerifyClickListener(this));
	}

	public static Dialog getLoadingDialog(FindPassByEmailActivity activity) {
		return activity.loadingDialog;
	}

	public static String getEmail(FindPassByEmailActivity activity) {
		// The field is read on each call, so the result is whatever is typed at that moment.
		return ((EditText) activity.findViewById(R.id.et_email)).getText().toString();
	}
}
