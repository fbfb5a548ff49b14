/*
 * Turns an error code into a localized message through getMessage, then picks where to show it by
 * context type: an AlertDialog needs an Activity window, so any other context falls back to a
 * short toast.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Shows the message of a server or network error code: a dialog over an activity, a toast from
 * any other context.
 */
public class ErrorDialogHelper {
	public static void showError(Context context, int errCode) {
		String msg = getMessage(context, errCode);
		if (context instanceof Activity) {
			// The confirm button has a null listener, so tapping it only dismisses the dialog.
			LocaleStrings.newDialogBuilder((Activity) context).setMessage(msg)
					.setPositiveButton(R.string.lilith_sdk_abroad_common_confirm, null).show();
		} else {
			ToastMaker.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * -1 no answer, 101 no such account, 102 and 113 failed verification, 103 already registered;
	 * any other code is shown with its number.
	 */
	static String getMessage(Context context, int errCode) {
		switch (errCode) {
		case -1:
			return context.getString(R.string.lilith_sdk_abroad_err_connection);
		case 101:
			return context.getString(R.string.lilith_sdk_abroad_err_user_not_found);
		case 102:
		case 113:
			return context.getString(R.string.lilith_sdk_abroad_err_verify_login);
		case 103:
			return context.getString(R.string.lilith_sdk_abroad_err_user_registered);
		default:
			// The code is formatted into the unknown-error string, so code 500 appears in the text
			// as 500.
			return context.getString(R.string.lilith_sdk_abroad_err_unknown, errCode);
		}
	}
}
