package com.galnotra.sdk;

/**
 * The runtime's diagnoser (SDKRuntime.getDiagnoser). Nothing in this program asks it for a
 * diagnosis, so it holds nothing.
 */
public class Diagnoser {
}
