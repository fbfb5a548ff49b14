/*
 * Main-thread task posted by AutoLoginCallback on success. It passes the callback's activity and
 * the captured login result to CommonAutoLoginActivity.handleLoginSuccess.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.activity.CommonAutoLoginActivity;

/**
 * 自动登陆成功
 *
 */
class AutoLoginSuccessRunnable implements Runnable
{
	final AutoLoginCallback adapter;
	final LoginService.LoginResult result;
	
	/**
	 * 自动登陆成功
	 * @param adapter
	 * @param result
	 */
	AutoLoginSuccessRunnable(AutoLoginCallback adapter, LoginService.LoginResult result)
	{
		this.adapter = adapter;
		this.result = result;
	}
	
	@Override
	public void run()
	{
		CommonAutoLoginActivity.handleLoginSuccess(adapter.activity, result);
	}
}
