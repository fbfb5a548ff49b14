package com.galnotra.sdk;

/**
 * The runtime's game voucher puller (SDKRuntime.getPullGameVoucher). Nothing in this program pulls
 * a voucher, so it holds nothing.
 */
public class PullGameVoucher {
}
