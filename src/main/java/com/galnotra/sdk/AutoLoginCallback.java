/*
 * Moves auto-login results from LoginService onto the main looper, so that handling runs on the UI
 * thread. Success goes to AutoLoginSuccessRunnable and failure goes to AutoLoginFailRunnable, and
 * each holds this callback to reach the activity.
 */
package com.galnotra.sdk;

import android.os.Handler;
import android.os.Looper;

import com.galnotra.sdk.base.activity.CommonAutoLoginActivity;

/**
 * 自动登陆回调
 *
 */
public class AutoLoginCallback implements LoginService.LoginCallback
{
	final CommonAutoLoginActivity activity;
	
	/**
	 * 自动登陆回调构造函数
	 * @param activity
	 */
	public AutoLoginCallback(CommonAutoLoginActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(LoginService.LoginResult loginResult)
	{
		// A new main-looper Handler is made per call, so the result is handled later, not during
		// this call.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new AutoLoginSuccessRunnable(this, loginResult));
	}

	@Override
	public void onFail(final int code, final String msg)
	{
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new AutoLoginFailRunnable(this, code, msg));
	}
}
