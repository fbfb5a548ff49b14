/*
 * An unchecked exception carrying only a message, so callers need not declare it.
 */
package com.galnotra.sdk.common.exception;

/**
 * Thrown by the runtime's getters when they are used before create.
 */
public class LilithSDKException extends RuntimeException {
	public LilithSDKException(String message) {
		super(message);
	}
}
