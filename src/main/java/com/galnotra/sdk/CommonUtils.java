/*
 * Static checks for input on the SDK's screens; each returns false and shows a short toast when
 * input is rejected, and failed requests go to ErrorDialogHelper.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.util.Patterns;
import android.widget.Toast;

/**
 * Checks and error handling shared by the SDK's screens.
 */
public class CommonUtils {
	/**
	 * False, with a toast asking to agree, while the protocol is not agreed to.
	 */
	public static boolean checkAgreement(Context context, boolean agreed) {
		if (!agreed) {
			ToastMaker.makeText(context, R.string.lilith_sdk_abroad_notice_agree_protocol, Toast.LENGTH_SHORT).show();
		}
		return agreed;
	}

	/**
	 * Shows the error of a failed request.
	 */
	public static void handleError(Context context, int errCode) {
		// The error code is passed through unchanged.
		ErrorDialogHelper.showError(context, errCode);
	}

	/**
	 * False, with a toast, when the text is not an email address.
	 */
	public static boolean isValidEmail(Context context, String email) {
		// A null address counts as invalid, the same as one that does not match the platform's
		// email pattern.
		boolean valid = email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
		if (!valid) {
			ToastMaker.makeText(context, R.string.lilith_sdk_abroad_err_email_format, Toast.LENGTH_SHORT).show();
		}
		return valid;
	}
}
