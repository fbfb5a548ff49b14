package com.galnotra.sdk;

/**
 * Work kept by sequence until its answer comes (SDKRuntime.removePendingCallback hands it out
 * once); run is called with the answer in hand.
 */
public abstract class PendingCallback implements Runnable {
}
