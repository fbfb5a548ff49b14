/*
 * Runnable that shows the user feedback for a Google Games login error code, using the SDK
 * runtime's context. It does nothing when that context is null.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.widget.Toast;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.strategy.login.google_games.GoogleGamesLoginStrategy;

public class GoogleGamesErrorTask implements Runnable {

    final GoogleGamesLoginStrategy strategy;

	final int errorCode;

    public GoogleGamesErrorTask(GoogleGamesLoginStrategy strategy, int errorCode) {
        this.strategy = strategy;
		this.errorCode = errorCode;
	}

	@Override
	public void run() {
        Context context = SDKRuntime.getInstance().getContext();
        if (context != null) {
            // Code -22 shows a short toast, -20 and -4 show nothing, and 114 shows a toast naming
            // the login. Every other code goes to ErrorDialogHelper's dialog.
            switch (this.errorCode) {
                case -22:
                    ToastBuilder.makeText(context, R.string.lilith_sdk_login_google_games_not_valid, Toast.LENGTH_SHORT).show();
                    return;
                case -20:
                case -4:
                    return;
                case 114:
                    // The same login name fills both placeholders of the bound-account string.
                    String loginName = strategy.getLoginName();
                    ToastBuilder.makeText(context, context.getString(R.string.lilith_sdk_abroad_err_login_bound, loginName, loginName), Toast.LENGTH_SHORT).show();
                    return;
                default:
                    ErrorDialogHelper.showError(context, this.errorCode);
            }
        }
	}
}
