/*
 * Runnable that holds a failure code and data map and, when run, passes them with the strategy to
 * its failure callback, on whichever thread runs the task.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.base.strategy.pay.BasePayStrategy;

import java.util.Map;

/**
 * Delivers a payment failure to the strategy's failure callback.
 */
public class PayCallbackFailureTask implements Runnable {

    final BasePayStrategy strategy;

    final int code;

    final Map data;

    public PayCallbackFailureTask(BasePayStrategy strategy, int code, Map data) {
        this.strategy = strategy;
        this.code = code;
        this.data = data;
    }

    @Override
    public void run() {
        // The callback is fetched at run time, not when the task is built.
        BasePayStrategy.getFailureCallback(strategy).onPayFailure(this.code, this.data, strategy);
    }
}
