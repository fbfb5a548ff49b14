/*
 * Button listener for ActivateCodeDialog that starts a browser view of the dialog's activateUrl.
 */
package com.galnotra.sdk;

import android.content.Intent;
import android.net.Uri;

import com.galnotra.sdk.common.util.LogUtils;

/**
 * 获取激活码点击事件: opens the dialog's activation url in a browser; the dialog stays open.
 */
class AcquireActivateCodeListener implements SdkDialog.DialogButtonListener {
	final ActivateCodeDialog dialog;

	AcquireActivateCodeListener(ActivateCodeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(SdkDialog sdkDialog, int which) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dialog.activateUrl));
			// Lets the start succeed even when the dialog's context is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			dialog.getContext().startActivity(intent);
		} catch (Exception e) {
			// A failure, such as having no app that can open the URL, is only logged.
			LogUtils.w("ActivateCodeDialog", "warning:", e);
		}
	}
}
