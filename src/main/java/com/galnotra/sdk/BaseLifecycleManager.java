package com.galnotra.sdk;

/**
 * A manager whose work follows an activity's life (set by its initInActivity command) rather
 * than only the SDK's onCreate and onDestroy.
 */
public abstract class BaseLifecycleManager extends BaseManager {
}
