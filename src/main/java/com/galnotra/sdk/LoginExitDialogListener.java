/*
 * On the dialog click it dismisses the dialog and finishes the login activity unless that activity
 * is already finishing, then in every case sends an SDK broadcast intent with type 2 and schedules
 * the SDK exit after 300 ms.
 */
package com.galnotra.sdk;

import android.content.DialogInterface;
import android.content.Intent;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.abroad.activity.BaseLoginActivity;
import com.galnotra.sdk.common.util.LogUtils;

/**
 * Closes the login page and notifies the SDK when the dialog button is clicked.
 */
public class LoginExitDialogListener implements DialogInterface.OnClickListener {
	final BaseLoginActivity activity;
	public LoginExitDialogListener(BaseLoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!activity.isFinishing()) {
			// A failed dismiss is only logged, so finish still runs.
			try {
				dialog.dismiss();
			} catch (Exception e) {
				LogUtils.w("BaseLoginActivity", "warning:", e);
			}
			activity.finish();
		}
		Intent intent = new Intent(BroadcastActions.BroadcastExtras.getSdkAction(SDKRuntime.getInstance().getContext()));
		intent.putExtra("type", 2);
		SDKRuntime.getInstance().sendIntent(intent);
		SDKRuntime.getInstance().scheduleExit(300L);
	}
}
