/*
 * Dialog button handler that dismisses the dialog first and then asks CommonAutoLoginActivity to
 * exit the current login for the given activity.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.activity.CommonAutoLoginActivity;

/**
 * 退出登录点击处理
 *
 */
public class ExitLoginListener implements SdkDialog.DialogButtonListener
{
	final CommonAutoLoginActivity activity;
	
	/**
	 * 退出登录点击处理
	 * @param activity
	 */
	public ExitLoginListener(CommonAutoLoginActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(SdkDialog dialog, int which)
	{
		dialog.dismiss();
		CommonAutoLoginActivity.exitLogin(activity);
	}
}
