/*
 * Main-thread task that delivers an unread message count to the customer service listener of the
 * owning HelpShiftDelegateAdapter's service. Nothing happens when no listener is registered.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.customerservice.helpshift.HelpShiftCustomerService;

/**
 * helpshift消息通知RUNNABLE
 *
 */
class HelpShiftNotifyRunnable implements Runnable
{
	final HelpShiftDelegateAdapter owner;
	final int count;
	
	/**
	 * helpshift消息通知RUNNABLE
	 * @param owner
	 * @param count
	 */
	HelpShiftNotifyRunnable(HelpShiftDelegateAdapter owner, int count)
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
