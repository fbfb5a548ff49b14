/*
 * Wraps one billing response code; isSuccess compares it with IabHelper's OK code, so any non-zero
 * value fails.
 */
package com.galnotra.sdk;

/**
 * The billing service's answer to a request: a response code, 0 on success.
 */
public class IabResult {
	private final int response;

	public IabResult(int response) {
		this.response = response;
	}

	public int getResponse() {
		return response;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}
}
