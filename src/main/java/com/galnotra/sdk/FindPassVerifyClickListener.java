/*
 * Answers the verify widget's click: only when the activity's email passes
 * CommonUtils.isValidEmail does it ask the account service, fetched from SDKRuntime by id 3, to
 * send a code, and it returns whether it did.
 */
package com.galnotra.sdk;

import android.view.View;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.abroad.activity.FindPassByEmailActivity;
import com.galnotra.sdk.abroad.widget.VerifyWidget;

public class FindPassVerifyClickListener implements VerifyWidget.OnVerifyListener {
	final FindPassByEmailActivity activity;
	public FindPassVerifyClickListener(FindPassByEmailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onVerifyClick(View v) {
    	boolean askVerifyCode = false;
    	if (CommonUtils.isValidEmail(activity, FindPassByEmailActivity.getEmail(activity))) {
    		askVerifyCode = true;
    		((AccountService)SDKRuntime.getInstance().getService(3)).
        	sendVerifyCode(FindPassByEmailActivity.getEmail(activity), 1);
    	}
    	return askVerifyCode;
	}
	
}
