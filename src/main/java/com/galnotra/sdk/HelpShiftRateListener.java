/*
 * Adapts Helpshift's rate-app alert callback to the SDK's RateActionListener, passing on the star
 * count with null as the second argument. listener must be non-null, because onAction calls it
 * directly.
 */
package com.galnotra.sdk;

import com.helpshift.support.AlertToRateAppListener;
import com.galnotra.sdk.base.customerservice.helpshift.HelpShiftCustomerService;

/**
 * helpshift评分监听
 *
 */
public class HelpShiftRateListener implements AlertToRateAppListener
{

	final HelpShiftCustomerService service;
	final CustomerServiceInterface.RateActionListener listener;
	/**
	 * helpshift评分监听构造函数
	 * @param service
	 * @param listener
	 */
	public HelpShiftRateListener(HelpShiftCustomerService service, CustomerServiceInterface.RateActionListener listener)
	{
		this.service = service;
		this.listener = listener;
	}

	@Override
	public void onAction(int numStars)
	{
		listener.onAction(numStars, null);
	}

}
