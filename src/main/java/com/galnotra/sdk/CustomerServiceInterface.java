/*
 * What the SDK asks of a customer service: listener and locale setters plus three screens, each
 * shown from an activity the caller passes in.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.os.Bundle;

import java.util.Locale;

/**
 * Customer service: FAQ, conversation, rate prompt and unread-message notification.
 */
public interface CustomerServiceInterface {
	/**
	 * Told the number of unread messages, on the main thread.
	 */
	interface CustomerServiceListener {
		void onReceiveNotification(int count);
	}

	/**
	 * Told the player's answer to the rate prompt.
	 */
	interface RateActionListener {
		/**
		 * The action code and the bundle describe the player's choice.
		 */
		void onAction(int action, Bundle bundle);
	}

	void setCustomerServiceListener(CustomerServiceListener listener);

	void setLocale(Locale locale);

	void showFAQs(Activity activity, Bundle data);

	void showConversation(Activity activity, Bundle data);

	void showRate(Activity activity, String url, RateActionListener listener);
}
