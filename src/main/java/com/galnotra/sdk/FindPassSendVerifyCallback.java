/*
 * Handles results of the verification code request for the find-password screen, reacting only
 * when type is 21. Success is only logged; failure maps codes 101 and 122 to the user-not-found
 * toast.
 */
package com.galnotra.sdk;

import android.text.TextUtils;
import android.widget.Toast;

import com.galnotra.sdk.abroad.activity.FindPassByEmailActivity;
import com.galnotra.sdk.common.util.LogUtils;

import java.util.Map;

public class FindPassSendVerifyCallback extends VerifyRequestCallback {
	final FindPassByEmailActivity activity;
	public FindPassSendVerifyCallback(FindPassByEmailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected void onSuccess(int type, int verify_type, Map<String, String> args) {
		if (type == 21) {
			LogUtils.d("FindPassByEmailActivity", "send verify success");
		}
	}
    
	@Override
	protected void onFailure(int type, int errCode, Map<String, String> args) {
		if (type == 21) {
			LogUtils.d("FindPassByEmailActivity", "send verify failed, errcode = " + errCode);
			String errMsg = null;
			
			// Any other code goes to CommonUtils.handleError and leaves errMsg null, so no toast
			// is shown here.
			switch (errCode) {
			case 101:
			case 122:
				errMsg = activity.getString(R.string.lilith_sdk_abroad_err_user_not_found);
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
	
}
