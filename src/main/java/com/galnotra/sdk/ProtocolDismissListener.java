/*
 * Dismisses the clicked dialog only when it is non-null and the activity is not finishing; a
 * failed dismiss is printed rather than thrown.
 */
package com.galnotra.sdk;

import android.content.DialogInterface;

import com.galnotra.sdk.abroad.activity.ProtocolActivity;

public class ProtocolDismissListener implements DialogInterface.OnClickListener {
	final ProtocolActivity activity;
	public ProtocolDismissListener(ProtocolActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (dialog != null && !activity.isFinishing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
