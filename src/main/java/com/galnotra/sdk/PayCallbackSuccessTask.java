package com.galnotra.sdk;

import com.galnotra.sdk.base.strategy.pay.BasePayStrategy;

import java.util.Map;

/**
 * Delivers a payment success. The strategy's success callback must be a
 * BasePayStrategy.PayCallback, or the cast throws.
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
        ((BasePayStrategy.PayCallback) BasePayStrategy.getSuccessCallback(strategy)).onPaySuccess(this.code, this.data, strategy);
    }
}
