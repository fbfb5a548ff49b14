/*
 * Main-thread task posted by HelpShiftInitThread that hands the unread message count to the
 * service's customer service listener. If no listener is set, the count is dropped.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.customerservice.helpshift.HelpShiftCustomerService;

/**
 * HELPSHIFT初始化完成后检测消息
 *
 */
class HelpShiftInitNotifyRunnable implements Runnable
{
	final HelpShiftInitThread owner;
	final int count;
	
	/**
	 * helpshift初始化完成后检测消息
	 * @param owner
	 * @param count
	 */
	HelpShiftInitNotifyRunnable(HelpShiftInitThread owner, int count)
	{
		this.owner = owner;
		this.count = count;
	}

	@Override
	public void run()
	{
		if(HelpShiftCustomerService.getCustomerServiceListener(
				this.owner.service) != null)
			HelpShiftCustomerService.getCustomerServiceListener(
					this.owner.service).onReceiveNotification(count);
	}
}
