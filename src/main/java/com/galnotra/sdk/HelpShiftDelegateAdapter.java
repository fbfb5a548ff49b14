/*
 * Adapter from Helpshift's Support.Delegate: each unread-count callback, whatever thread it
 * arrives on, is posted to a new main-looper Handler as a HelpShiftNotifyRunnable holding this
 * adapter and the count.
 */
package com.galnotra.sdk;

import android.os.Handler;
import android.os.Looper;

import com.helpshift.support.Support;
import com.galnotra.sdk.base.customerservice.helpshift.HelpShiftCustomerService;

/**
 * Helpshift's delegate: a new unread count goes to the service's listener on the main thread.
 */
public class HelpShiftDelegateAdapter implements Support.Delegate {
	final HelpShiftCustomerService service;

	public HelpShiftDelegateAdapter(HelpShiftCustomerService service) {
		this.service = service;
	}

	@Override
	public void didReceiveNotification(int newMessagesCount) {
		new Handler(Looper.getMainLooper()).post(new HelpShiftNotifyRunnable(this, newMessagesCount));
	}
}
