/*
 * Handles the register request result for the register screen. Both paths first dismiss the
 * loading dialog if it exists and is showing; success then finishes the activity through
 * finishWithSuccess, and failure logs the code before choosing a message.
 */
package com.galnotra.sdk;

import android.text.TextUtils;
import android.widget.Toast;

import com.galnotra.sdk.abroad.activity.RegisterActivity;
import com.galnotra.sdk.common.util.LogUtils;

import java.util.Map;

// Callback when the request completed.
public class RegisterCallback extends RegisterRequestCallback {
	final RegisterActivity activity;
	public RegisterCallback(RegisterActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	protected void onSuccess(int type, Map<String, String> args) {
		if (RegisterActivity.getLoadingDialog(activity) != null && RegisterActivity.getLoadingDialog(activity).isShowing()) {
			RegisterActivity.getLoadingDialog(activity).dismiss();
		}
    	RegisterActivity.finishWithSuccess(activity);
	}
	
	@Override
	protected void onFailure(int errCode, Map<String, String> args) {
		if (RegisterActivity.getLoadingDialog(activity) != null && RegisterActivity.getLoadingDialog(activity).isShowing()) {
			RegisterActivity.getLoadingDialog(activity).dismiss();
		}		
		LogUtils.d("RegisterActivity", "Register failed, errCode = " + errCode);
		
		String errMsg = null;
		// Only 103 sets errMsg; any other code goes to CommonUtils.handleError and leaves errMsg
		// null, so the toast below is skipped.
		switch (errCode) {
		case 103:
			errMsg = activity.getString(R.string.lilith_sdk_abroad_err_user_registered);
			break;
		default:
			CommonUtils.handleError(activity, errCode);
			break;
		}
		
		if (!TextUtils.isEmpty(errMsg)) {
			ToastMaker.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
		}
	}
	
}
