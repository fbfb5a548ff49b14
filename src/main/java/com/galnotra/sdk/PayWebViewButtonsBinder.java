/*
 * Wires the cancel and finish text views found in the given root view to listeners that reach the
 * activity's option picker through this binder's activity field.
 */
package com.galnotra.sdk;

import android.view.View;
import android.widget.TextView;

import com.galnotra.sdk.abroad.activity.PayWebViewActivity;

public class PayWebViewButtonsBinder implements ViewBinder {
	final PayWebViewActivity activity;
	public PayWebViewButtonsBinder(PayWebViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void bind(View rootView) {
		TextView cancel = (TextView) rootView.findViewById(R.id.tv_cancel);
		TextView finish = (TextView) rootView.findViewById(R.id.tv_finish);
		cancel.setOnClickListener(new PayWebViewCancelListener(this));
		finish.setOnClickListener(new PayWebViewFinishListener(this));
	}
	
}
