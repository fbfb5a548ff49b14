/*
 * Runnable that holds a success code and data map and, when run, passes them with the strategy to
 * its success callback, on whichever thread runs the task.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.strategy.pay.BasePayStrategy;

import java.util.Map;

/**
 * Delivers a payment success to the strategy's success callback.
 */
public class PayCallbackSuccessTask implements Runnable {

    final BasePayStrategy strategy;

    final int code;

    final Map data;

    public PayCallbackSuccessTask(BasePayStrategy strategy, int code, Map data) {
        this.strategy = strategy;
        this.code = code;
        this.data = data;
    }

    @Override
    public void run() {
        // The callback is fetched at run time, not when the task is built.
        BasePayStrategy.getSuccessCallback(strategy).onPaySuccess(this.code, this.data, strategy);
    }
}
