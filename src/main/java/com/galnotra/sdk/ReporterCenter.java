/*
 * Keeps one reporter per type number and passes every report and activity-lifecycle event to all
 * of them, in key order.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.util.SparseArray;

import com.galnotra.sdk.logger.LogManager;

/**
 * Reporters by number (0 BaseReporter); each report goes to every one of them.
 */
public class ReporterCenter {
	private final SparseArray<BaseReporter> reporters = new SparseArray<BaseReporter>();

	public void register(int type, BaseReporter reporter) {
		// SparseArray.put replaces any reporter already registered under the same type, so each
		// type has at most one.
		reporters.put(type, reporter);
	}

	public BaseReporter get(int type) {
		return reporters.get(type);
	}

	/**
	 * currency is null for a report without revenue.
	 */
	public void report(String eventName, String token, String currency, double revenue, String... values) {
		// With no reporters registered, the loop runs zero times and the report goes nowhere.
		for (int i = 0; i < reporters.size(); i++) {
			reporters.valueAt(i).report(eventName, token, currency, revenue, values);
		}
	}

	/**
	 * The game's first activity is created: also sends the install report, once per version.
	 */
	public void reportOnCreate(Activity activity) {
		// The install report needs an activity, but a null one still sends the on_create event to
		// every reporter.
		if (activity != null) {
			LogManager.reportInstall(activity);
		}
		reportActivity("on_create", activity);
	}

	public void reportPause(Activity activity) {
		reportActivity("on_pause", activity);
	}

	public void reportResume(Activity activity) {
		reportActivity("on_resume", activity);
	}

	private void reportActivity(String event, Activity activity) {
		for (int i = 0; i < reporters.size(); i++) {
			reporters.valueAt(i).reportActivity(event, activity);
		}
	}
}
