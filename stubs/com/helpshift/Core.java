// Stand-in for Helpshift's com.helpshift.Core (Helpshift SDK, not served): keeps the provider and the install arguments.
package com.helpshift;

import android.app.Application;

import java.util.Map;

public class Core {
	public static All provider;
	public static Application application;
	public static String apiKey;
	public static String domain;
	public static String appId;
	public static Map<String, Object> config;

	public static void init(All all) {
		provider = all;
	}

	public static void install(Application app, String key, String domainName, String id, Map<String, Object> installConfig) {
		application = app;
		apiKey = key;
		domain = domainName;
		appId = id;
		config = installConfig;
	}
}
