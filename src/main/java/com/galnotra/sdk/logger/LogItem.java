/*
 * An immutable pair built through its Builder and turned into request parameters by toParams.
 */
package com.galnotra.sdk.logger;

import com.galnotra.sdk.BroadcastActions;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One remote log entry: its type (the source, such as a tag or a login type name) and its text.
 */
public final class LogItem {
	private final String type;
	private final String text;

	private LogItem(Builder builder) {
		this.type = builder.type;
		this.text = builder.text;
	}

	/**
	 * The entry as request parameters log_type and log_info.
	 */
	public Map<String, String> toParams() {
		// A new mutable map is made on each call, so LogManager can add the listener's entries.
		// LinkedHashMap keeps log_type ahead of log_info, and an unset field gives a null value.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put(BroadcastActions.BroadcastExtras.KEY_LOG_TYPE, type);
		params.put(BroadcastActions.BroadcastExtras.KEY_LOG_INFO, text);
		return params;
	}

	public static final class Builder {
		private String type;
		private String text;

		public Builder setType(String type) {
			this.type = type;
			return this;
		}

		public Builder setText(String text) {
			this.text = text;
			return this;
		}

		/**
		 * Copies the builder's current values, so later setter calls do not change items already
		 * built.
		 */
		public LogItem build() {
			return new LogItem(this);
		}
	}
}
