/*
 * Takes the option at index id from the activity's option list, so id must be in range, logs it at
 * error level and passes it to selectOption; the other arguments are ignored.
 */
package com.galnotra.sdk;

import android.util.Log;
import android.view.View;

import com.galnotra.sdk.abroad.activity.PayWebViewActivity;

public class PayWebViewSelectListener implements WheelPicker.WheelSelectListener {
	final PayWebViewActivity activity;
	public PayWebViewSelectListener(PayWebViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onWheelSelected(int id, int sel, int removeText, View targetView) {
		String option = PayWebViewActivity.getOptions(activity).get(id);
		Log.e("select", option);
		activity.selectOption(option);
	}
	
}
