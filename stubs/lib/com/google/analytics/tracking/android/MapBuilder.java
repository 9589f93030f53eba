/*
 * Stand-in for Google Analytics v3's com.google.analytics.tracking.android.MapBuilder, which no
 * registry serves. Written from TrackingWrapper's calls: it builds the field map of an app-view or
 * event hit ("&t" hit type, "&ec" category, "&ea" action, "&el" label, "&ev" value; fields given
 * as null are left out).
 */
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> map = new LinkedHashMap<String, String>();

	private MapBuilder put(String key, String value) {
		if (value != null) {
			map.put(key, value);
		}
		return this;
	}

	public static MapBuilder createAppView() {
		return new MapBuilder().put("&t", "appview");
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder().put("&t", "event").put("&ec", category).put("&ea", action).put("&el", label)
				.put("&ev", value == null ? null : value.toString());
	}

	public Map<String, String> build() {
		return new LinkedHashMap<String, String>(map);
	}
}
