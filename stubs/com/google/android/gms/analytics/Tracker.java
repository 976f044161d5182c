/*
 * The enable switches are only stored and change no behaviour.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Stands in for the analytics tracker: hits it sends are kept in hits, so a run can see them.
public class Tracker {
	public final String trackingId;
	public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
	final boolean[] switches = new boolean[3];

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void enableExceptionReporting(boolean enabled) {
		switches[0] = enabled;
	}

	public void enableAutoActivityTracking(boolean enabled) {
		switches[1] = enabled;
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		switches[2] = enabled;
	}

	public void send(Map<String, String> hit) {
		hits.add(new HashMap<String, String>(hit));
	}
}
