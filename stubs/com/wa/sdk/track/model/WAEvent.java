// Stand-in for the WA SDK's tracking event: track() logs the event's name and values.
package com.wa.sdk.track.model;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;

public class WAEvent {
	private final String name;
	private final LinkedHashMap<String, Object> values;

	private WAEvent(String name, LinkedHashMap<String, Object> values) {
		this.name = name;
		this.values = values;
	}

	public void track(Context context) {
		Log.i("WA", "track " + name + " " + values);
	}

	public static class Builder {
		private String name = "";
		private final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

		public Builder setDefaultEventName(String eventName) {
			name = eventName;
			return this;
		}

		public Builder addDefaultEventValue(String key, Object value) {
			values.put(key, value);
			return this;
		}

		public WAEvent build() {
			return new WAEvent(name, new LinkedHashMap<String, Object>(values));
		}
	}
}
