/*
 * Entry point of the SDK for the game. init must come first: it creates the runtime and builds the
 * customer service, which setLocale, the listener and the show methods call directly, so they
 * throw NullPointerException before init. The other methods hand work to the SDKRuntime singleton:
 * its reporter center, listeners, outer config and managers looked up by number (0 is the
 * ConfigStore, 3 the GooglePayManager). unInit releases the customer service, then destroys the
 * runtime.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.customerservice.helpshift.HelpShiftCustomerService;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.pay.google.GooglePayManager;

import java.util.List;
import java.util.Locale;

/**
 * What every SDK flavour shares: the runtime's life, its config and observers, reports, customer
 * service and the current user.
 */
public abstract class AbstractLilithSDK {
	private Application application;
	private CustomerServiceProxy customerService;

	public Application getApplication() {
		return application;
	}

	/**
	 * Creates the runtime, then the customer service, which installs Helpshift.
	 */
	public void init(Application application) {
		this.application = application;
		// The runtime is created before the customer service, whose init receives this object.
		SDKRuntime.getInstance().create(application);
		customerService = new HelpShiftCustomerService();
		customerService.init(this);
	}

	public void unInit() {
		// The null check lets unInit run even when init never did.
		if (customerService != null) {
			customerService.release();
		}
		SDKRuntime.getInstance().destroy();
	}

	public void setLocale(Locale locale) {
		customerService.setLocale(locale);
	}

	/**
	 * Merged into the runtime's outer config; keys given again replace the old values.
	 */
	public void setInitConfig(Bundle config) {
		SDKRuntime.getInstance().mergeOuterConfig(config);
	}

	/**
	 * Kept in the outer config under "orientation" for the SDK's screens.
	 */
	public void setOrientation(int orientation) {
		// For example, setOrientation(1) merges only {"orientation": 1}, so the other config keys
		// stay.
		Bundle config = new Bundle();
		config.putInt("orientation", orientation);
		setInitConfig(config);
	}

	public void addSDKObserver(SDKObserver observer) {
		SDKRuntime.getInstance().registerListener(observer);
	}

	public void reportOnCreate(Activity activity) {
		SDKRuntime.getInstance().getReporterCenter().reportOnCreate(activity);
	}

	public void reportPause(Activity activity) {
		SDKRuntime.getInstance().getReporterCenter().reportPause(activity);
	}

	public void reportResume(Activity activity) {
		SDKRuntime.getInstance().getReporterCenter().reportResume(activity);
	}

	public void report(String eventName, String token, String... values) {
		// With no currency the reporter leaves out currency and revenue, so the 0 passed here is
		// never sent.
		SDKRuntime.getInstance().getReporterCenter().report(eventName, token, null, 0, values);
	}

	public void reportWithRevenue(String eventName, String token, String currency, double revenue, String... values) {
		SDKRuntime.getInstance().getReporterCenter().report(eventName, token, currency, revenue, values);
	}

	public void setCustomerServiceListener(CustomerServiceInterface.CustomerServiceListener listener) {
		customerService.setCustomerServiceListener(listener);
	}

	public void showFAQs(Activity activity, Bundle data) {
		customerService.showFAQs(activity, data);
	}

	public void showConversation(Activity activity, Bundle data) {
		customerService.showConversation(activity, data);
	}

	public void showRate(Activity activity, String url, CustomerServiceInterface.RateActionListener listener) {
		customerService.showRate(activity, url, listener);
	}

	/**
	 * Every activity handler of the runtime gets the result.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		SDKRuntime.getInstance().handleActivityResult(activity, requestCode, resultCode, data);
	}

	/**
	 * Null until a login sets the user.
	 */
	public User queryCurrentUser() {
		// Manager 0 is taken to be the ConfigStore.
		return ((ConfigStore) SDKRuntime.getInstance().getManager(0)).getUser();
	}

	/**
	 * The purchases not yet handled by Google Pay.
	 */
	public List<String> getUnHandledTransactions() {
		return ((GooglePayManager) SDKRuntime.getInstance().getManager(3)).getUnHandledTransactions();
	}
}
