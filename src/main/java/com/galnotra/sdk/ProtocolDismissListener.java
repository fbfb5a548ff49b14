package com.galnotra.sdk;

import android.content.DialogInterface;

import com.galnotra.sdk.abroad.activity.ProtocolActivity;

public class ProtocolDismissListener implements DialogInterface.OnClickListener {
	final ProtocolActivity activity;
	public ProtocolDismissListener(ProtocolActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// Dismisses only while the activity is alive. A failure is printed and ignored, so the
		// click never crashes.
		if (arg0 != null && !activity.isFinishing()) {
			try {
				arg0.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
