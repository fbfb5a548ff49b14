/*
 * Routes the back button's click to the activity's onBackPressed, the same path the system back
 * key takes.
 */
package com.galnotra.sdk;

import android.view.View;

import com.galnotra.sdk.abroad.activity.PayWebViewActivity;

public class PayWebViewBackListener implements View.OnClickListener {
	final PayWebViewActivity activity;
	public PayWebViewBackListener(PayWebViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
	
}
