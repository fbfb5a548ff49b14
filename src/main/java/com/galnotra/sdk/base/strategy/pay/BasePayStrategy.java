/*
 * Wraps a pay type and its callback. Results are posted to the main thread, so callers on worker
 * threads, such as GooglePayManager, still reach the callback there.
 */
package com.galnotra.sdk.base.strategy.pay;

import android.os.Handler;
import android.os.Looper;

import com.galnotra.sdk.PayCallbackFailureTask;
import com.galnotra.sdk.PayCallbackSuccessTask;
import com.galnotra.sdk.common.constant.PayType;

import java.util.Map;

/**
 * One payment of a pay type. Its result reaches the PayCallback on the main thread.
 */
public class BasePayStrategy {

	/** Told of a payment result; data holds the price and the item id. */
	public interface PayCallback {
		void onPaySuccess(int code, Map data, BasePayStrategy strategy);

		void onPayFailure(int code, Map data, BasePayStrategy strategy);
	}

	private final PayType payType;
	private final PayCallback callback;

	public BasePayStrategy(PayType payType, PayCallback callback) {
		this.payType = payType;
		this.callback = callback;
	}

	public PayType getPayType() {
		return payType;
	}

	/**
	 * Both getters return the one callback given to the constructor.
	 */
	public static PayCallback getSuccessCallback(BasePayStrategy strategy) {
		return strategy.callback;
	}

	public static PayCallback getFailureCallback(BasePayStrategy strategy) {
		return strategy.callback;
	}

	public void notifySuccess(int code, Map data) {
		// Creates a new main-looper Handler per call, and the task runs later, never before this
		// method returns.
		new Handler(Looper.getMainLooper()).post(new PayCallbackSuccessTask(this, code, data));
	}

	/**
	 * Failure goes the same way, so success and failure reports keep their posting order on the
	 * main thread.
	 */
	public void notifyFailure(int code, Map data) {
		new Handler(Looper.getMainLooper()).post(new PayCallbackFailureTask(this, code, data));
	}
}
