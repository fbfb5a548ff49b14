package com.galnotra.sdk;

/**
 * The runtime's record of the game's activities (SDKRuntime.getActivityRecord). Nothing in this
 * program reads it yet, so it holds nothing.
 */
public class ActivityRecord {
}
