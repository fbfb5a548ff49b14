/*
 * Lazy holder of a single AbstractLilithSDK, created by reflection on the first typed getInstance
 * call; the untyped getInstance only reads the field.
 */
package com.galnotra.sdk;

/**
 * Keeps the one SDK instance of the app. The class given first decides its type.
 */
public final class LilithSDK {
	private static AbstractLilithSDK instance;

	private LilithSDK() {
	}

	/**
	 * Creates the instance on the first call; later calls return the same one.
	 */
	public static synchronized <T extends AbstractLilithSDK> T getInstance(Class<T> clazz) {
		if (instance == null) {
			try {
				// Needs an accessible no-argument constructor; a failure is rethrown unchecked and
				// leaves instance null, so the next call tries again.
				instance = clazz.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		// A class that the stored instance does not belong to makes cast throw ClassCastException.
		return clazz.cast(instance);
	}

	/**
	 * Null until getInstance(Class) has run.
	 */
	public static AbstractLilithSDK getInstance() {
		return instance;
	}
}
