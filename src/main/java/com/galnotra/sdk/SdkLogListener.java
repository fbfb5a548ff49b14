/*
 * Supplies the extra parameters that LogManager attaches to log and install reports. Both builders
 * start from SDKRuntime's common params. Log items add the SDK version code and, when a user is
 * signed in, that user's app uid. Install args add the report switch from config. The response
 * callbacks do nothing.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.logger.LogItem;
import com.galnotra.sdk.logger.LogManager;

import java.util.HashMap;
import java.util.Map;

public class SdkLogListener implements LogManager.LogProcessListener
{
	final SDKRuntime core;
	
	/**
	 * 日志监听器
	 * @param core
	 */
	public SdkLogListener(SDKRuntime core)
	{
		this.core = core;
	}

	@Override
	public Map<String, String> buildingLogItem(LogItem.Builder builder)
	{
		Map<String, String> pack = new HashMap<String, String>();
		core.putCommonParams(pack);
		// sdk版本号
		pack.put("sdk_vercode", "" + AppUtils.getSDKVersionCode(core.getContext()));
		// 当前登录用户信息
		ConfigStore configStore = (ConfigStore)core.getManager(0);
		User user = configStore.getUser();
		if(user != null)
		{
			pack.put("app_uid", user.getAppUid() + "");
		}
		return pack;
	}

	@Override
	public void onResponse(int statusCode, String url, LogItem.Builder builder)
	{
		
	}

	@Override
	public Map<String, String> buildingInstallArgs(Map<String, String> params)
	{
		Map<String, String> pack = new HashMap<String, String>();
		// The config int is sent as its decimal string under "lilith_trac", so 1 becomes "1".
		int logswitch = SDKRuntime.getInstance().getConfigParams().getInt("lilith_sdk_report_trac");
		pack.put("lilith_trac", String.valueOf(logswitch));
		// Common params are put after lilith_trac, so a common key with that same name would
		// replace it.
		core.putCommonParams(pack);
		return pack;
	}

	@Override
	public void onInstallResponse(int statusCode, String url)
	{
		
	}

}
