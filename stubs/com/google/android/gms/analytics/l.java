package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

// Stands in for the analytics event builder.
public class l {
	private final Map<String, String> hit = new HashMap<String, String>();

	public l() {
		hit.put("type", "event");
	}

	// category
	public l a(String category) {
		hit.put("category", category);
		return this;
	}

	// action
	public l b(String action) {
		hit.put("action", action);
		return this;
	}

	// label
	public l c(String label) {
		hit.put("label", label);
		return this;
	}

	// builds the hit
	public Map<String, String> a() {
		return new HashMap<String, String>(hit);
	}
}
