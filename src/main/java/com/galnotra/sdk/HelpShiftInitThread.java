/*
 * Waits on a background thread until the Helpshift service reports it is initialized, then reads
 * the unread notification count and posts it to the main thread through
 * HelpShiftInitNotifyRunnable. The wait uses the service's lock and its init condition.
 */
package com.galnotra.sdk;

import android.os.Handler;
import android.os.Looper;

import com.helpshift.support.Support;
import com.galnotra.sdk.base.customerservice.helpshift.HelpShiftCustomerService;
import com.galnotra.sdk.common.util.LogUtils;

public class HelpShiftInitThread extends Thread
{
	final HelpShiftCustomerService service;
	/**
	 * helpshift初始化线程构造函数
	 */
	public HelpShiftInitThread(HelpShiftCustomerService service)
	{
		this.service = service;
	}
	
	@Override
	public void run()
	{
		// 等待初始化完成后检测未读消息
		if(!HelpShiftCustomerService.isInitialized(this.service))
		{
			HelpShiftCustomerService.getLock(this.service).lock();
			try
			{
				// Rechecked under the lock so that a signal sent between the first check and
				// lock() is not missed.
				if(!HelpShiftCustomerService.isInitialized(this.service))
					HelpShiftCustomerService.getInitCondition(this.service).await();
			}
			catch (InterruptedException e)
			{
				// If the thread is interrupted, the count is still read and posted even though
				// initialization may not have finished.
				e.printStackTrace();
			}
			finally
			{
				HelpShiftCustomerService.getLock(this.service).unlock();
			}
		}
		
		// 通知未读消息数
		int count = Support.getNotificationCount();
		LogUtils.d("HelpShiftCustomerService", "init notification count = " + count);
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new HelpShiftInitNotifyRunnable(this, count));
	}
}
