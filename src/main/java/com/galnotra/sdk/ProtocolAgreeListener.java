/*
 * On the dialog click it broadcasts the SDK action with type 2 through the activity, finishes
 * every activity via BaseActivity.finishAll and schedules the SDK exit after 300 ms.
 */
package com.galnotra.sdk;

import android.content.DialogInterface;
import android.content.Intent;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.abroad.activity.ProtocolActivity;
import com.galnotra.sdk.base.BaseActivity;

public class ProtocolAgreeListener implements DialogInterface.OnClickListener {
	final ProtocolActivity activity;
	public ProtocolAgreeListener(ProtocolActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(BroadcastActions.BroadcastExtras.getSdkAction(activity));
		intent.putExtra("type", 2);
		activity.sendBroadcast(intent);
		BaseActivity.finishAll();
		SDKRuntime.getInstance().scheduleExit(300L);
	}
	
}
