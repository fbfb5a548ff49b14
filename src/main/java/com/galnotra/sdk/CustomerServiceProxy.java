/*
 * Abstract base for customer service backends: the final init stores the SDK before calling
 * initialize with its application, so subclasses may already use getSdk inside initialize.
 */
package com.galnotra.sdk;

import android.content.Context;

/**
 * A customer service bound to the SDK that created it.
 */
public abstract class CustomerServiceProxy implements CustomerServiceInterface {
	private AbstractLilithSDK sdk;

	/**
	 * Binds the SDK and initializes the service with its application.
	 */
	public final void init(AbstractLilithSDK sdk) {
		this.sdk = sdk;
		initialize(sdk.getApplication());
	}

	protected AbstractLilithSDK getSdk() {
		return sdk;
	}

	protected abstract void initialize(Context context);

	protected abstract void release();
}
