/*
 * Runnable that shows the user feedback for a Google login error code through the strategy's
 * activity. It does nothing when that activity is null.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.widget.Toast;

import com.galnotra.sdk.base.strategy.login.google.GoogleLoginStrategy;

public class GoogleLoginErrorTask implements Runnable {

    final GoogleLoginStrategy strategy;

	final int errorCode;

    public GoogleLoginErrorTask(GoogleLoginStrategy strategy, int errorCode) {
        this.strategy = strategy;
		this.errorCode = errorCode;
	}

	@Override
	public void run() {
        Activity activity = strategy.getActivity();
        if (activity != null) {
            // Code -22 shows a short toast, -20 shows nothing, and 114 shows a toast with the
            // login name in both placeholders. Other codes show ErrorDialogHelper's dialog; unlike
            // the Google Games task, code -4 also reaches that dialog.
            switch (this.errorCode) {
                case -22:
                    ToastBuilder.makeText(activity, R.string.lilith_sdk_login_google_not_valid, Toast.LENGTH_SHORT).show();
                    return;
                case -20:
                    return;
                case 114:
                    String loginName = strategy.getLoginName();
                    ToastBuilder.makeText(activity, activity.getString(R.string.lilith_sdk_abroad_err_login_bound, loginName, loginName), Toast.LENGTH_SHORT).show();
                    return;
                default:
                    ErrorDialogHelper.showError(activity, this.errorCode);
            }
        }
	}
}
