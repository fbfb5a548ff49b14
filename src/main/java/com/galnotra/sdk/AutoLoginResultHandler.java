/*
 * Handles the server reply to an auto-login request for a CommonAutoLoginActivity. Both paths
 * reuse the activity's stored loginResult. Success finishes the login through handleLoginSuccess,
 * failure falls back to proceedLogin, and each path then notifies the activity with the request
 * parameters.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.activity.CommonAutoLoginActivity;

import java.util.Map;

import org.json.JSONObject;

/**
 * 自动登陆结果处理
 *
 */
public class AutoLoginResultHandler extends LoginRequestCallback
{
	final CommonAutoLoginActivity activity;
	
	/**
	 * 自动登陆结果处理
	 * @param activity
	 */
	public AutoLoginResultHandler(CommonAutoLoginActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	protected void onSuccess(int type, Map<String, String> reqPack,
			JSONObject result)
	{
		CommonAutoLoginActivity.handleLoginSuccess(activity, activity.loginResult);
		activity.onAutoLoginSuccess(reqPack);
	}

	@Override
	protected void onFailure(int errCode, Map<String, String> reqPack,
			JSONObject result)
	{
		CommonAutoLoginActivity.proceedLogin(activity, activity.loginResult);
		activity.onAutoLoginFail(errCode, reqPack);
	}

}
