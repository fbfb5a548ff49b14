/*
 * Handles the login that runs from the register screen, on the same pattern as RegisterCallback:
 * the loading dialog is dismissed on both paths and success finishes the activity with
 * finishWithSuccess.
 */
package com.galnotra.sdk;

import android.text.TextUtils;
import android.widget.Toast;

import com.galnotra.sdk.abroad.activity.RegisterActivity;
import com.galnotra.sdk.common.util.LogUtils;

import java.util.Map;

import org.json.JSONObject;

public class RegisterLoginCallback extends LoginRequestCallback {
	final RegisterActivity activity;
	public RegisterLoginCallback(RegisterActivity activity) {
		super();
		this.activity = activity;
	}
    @Override
    protected void onSuccess(int type, Map<String, String> args, JSONObject result) {
    	if (RegisterActivity.getLoadingDialog(activity) != null && RegisterActivity.getLoadingDialog(activity).isShowing()) {
			RegisterActivity.getLoadingDialog(activity).dismiss();
		}
    	RegisterActivity.finishWithSuccess(activity);
    }
    
    @Override
    protected void onFailure(int errCode, Map<String, String> args, JSONObject result) {
    	if (RegisterActivity.getLoadingDialog(activity) != null && RegisterActivity.getLoadingDialog(activity).isShowing()) {
			RegisterActivity.getLoadingDialog(activity).dismiss();
		}		
		LogUtils.d("RegisterActivity", "Login failed, errCode = " + errCode);
		
		String errMsg = null;
		// Codes 102 and 113 share the verify-login toast; any other code goes to
		// CommonUtils.handleError and leaves errMsg null, so no toast follows.
		switch (errCode) {
		case 102:
		case 113:
			errMsg = activity.getString(R.string.lilith_sdk_abroad_err_verify_login);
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
