/*
 * Dialog button handler that dismisses the dialog if there is one, then continues the login flow
 * by passing the stored login result to CommonAutoLoginActivity.proceedLogin.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.activity.CommonAutoLoginActivity;

/**
 * 继续登陆点击处理
 *
 */
public class ProceedLoginListener implements SdkDialog.DialogButtonListener
{
	final CommonAutoLoginActivity activity;
	final LoginService.LoginResult result;
	
	/**
	 * 继续登陆点击处理
	 * @param activity
	 * @param result
	 */
	public ProceedLoginListener(CommonAutoLoginActivity activity, LoginService.LoginResult result)
	{
		this.activity = activity;
		this.result = result;
	}
	
	@Override
	public void onClick(SdkDialog dialog, int which)
	{
		if(dialog != null)
			dialog.dismiss();
		
		// 继续登陆
		CommonAutoLoginActivity.proceedLogin(activity, result);
	}

}
