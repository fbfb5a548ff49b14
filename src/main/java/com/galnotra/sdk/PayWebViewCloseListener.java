/*
 * Finishes the pay activity directly on click, rather than going through onBackPressed as the back
 * listener does.
 */
package com.galnotra.sdk;

import android.view.View;

import com.galnotra.sdk.abroad.activity.PayWebViewActivity;

public class PayWebViewCloseListener implements View.OnClickListener {
	final PayWebViewActivity activity;
	public PayWebViewCloseListener(PayWebViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
}
