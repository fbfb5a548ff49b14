/*
 * Click handler for the title bar's back view that passes the click to the owning
 * CommonTitleActivity's onTitleBackClick.
 */
package com.galnotra.sdk;

import android.view.View;

import com.galnotra.sdk.base.activity.CommonTitleActivity;

/**
 * 标题栏返回点击
 *
 */
public class TitleBackClickListener implements View.OnClickListener
{
	final CommonTitleActivity activity;
	
	/**
	 * 标题栏返回点击
	 * @param activity
	 */
	public TitleBackClickListener(CommonTitleActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.onTitleBackClick();
	}
}
