/*
 * Dialog button handler that opens the stored upgrade url with an ACTION_VIEW intent from the
 * activity. Any exception, such as no app able to handle the url, is logged and swallowed, and the
 * dialog is left as it is.
 */
package com.galnotra.sdk;

import android.content.Intent;
import android.net.Uri;

import com.galnotra.sdk.base.activity.CommonAutoLoginActivity;
import com.galnotra.sdk.common.util.LogUtils;

/**
 * 升级按钮跳转
 *
 */
public class UpgradeRedirectListener implements SdkDialog.DialogButtonListener
{
	final CommonAutoLoginActivity activity;
	final String url;
	
	/**
	 * 升级按钮跳转
	 * @param activity
	 * @param url
	 */
	public UpgradeRedirectListener(CommonAutoLoginActivity activity, String url)
	{
		this.activity = activity;
		this.url = url;
	}
	
	@Override
	public void onClick(SdkDialog dialog, int which)
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			activity.startActivity(intent);
		}
		catch(Exception e)
		{
			LogUtils.re("CommonAutoLoginActivity", "upgrade redirect err...", e);
		}
	}

}
