/*
 * Handles password reset results for the find-password-by-email screen, acting only when type is
 * 4. Success dismisses the loading dialog, shows a toast and schedules ResetPassSuccessRunnable;
 * failure dismisses the dialog and turns the error code into a message.
 */
package com.galnotra.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.galnotra.sdk.abroad.activity.FindPassByEmailActivity;
import com.galnotra.sdk.common.util.LogUtils;

import java.util.Map;

public class FindPassResetPassCallback extends ResetPassRequestCallback {
	final FindPassByEmailActivity activity;
	public FindPassResetPassCallback(FindPassByEmailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected void onSuccess(int type, int id, Map<String, String> args) {
		if (type == 4) {
			// The dialog is dismissed only if it exists and is showing.
			if (FindPassByEmailActivity.getLoadingDialog(activity) != null && FindPassByEmailActivity.getLoadingDialog(activity).isShowing()) {
				FindPassByEmailActivity.getLoadingDialog(activity).dismiss();
			}
			
			ToastMaker.makeText(activity, R.string.lilith_sdk_abroad_notice_reset_pass_success, Toast.LENGTH_SHORT).show();
			
			Handler handler = new Handler(Looper.getMainLooper());
			// The runnable runs on the main looper 2000 ms later, whatever thread delivered this
			// result.
			handler.postDelayed(new ResetPassSuccessRunnable(this), 2000L);
		}
	}
    
	@Override
	protected void onFailure(int type, int errCode, Map<String, String> args) {
		if (type == 4) {
			if (FindPassByEmailActivity.getLoadingDialog(activity) != null && FindPassByEmailActivity.getLoadingDialog(activity).isShowing()) {
				FindPassByEmailActivity.getLoadingDialog(activity).dismiss();
			}
			
			LogUtils.d("FindPassByEmailActivity", "reset pass failed, errcode = " + errCode);
			String errMsg = null;
			// Only 101 and 116 set errMsg; any other code goes to CommonUtils.handleError and
			// leaves errMsg null, so the toast below is skipped.
			switch (errCode) {
			case 101:
				errMsg = activity.getString(R.string.lilith_sdk_abroad_err_user_not_found);
				break;
			case 116:
				errMsg = activity.getString(R.string.lilith_sdk_abroad_err_verify_code);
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
