package com.google.android.gms.analytics;

import android.content.Context;

// Stands in for the analytics service: gives trackers and keeps the dispatch period.
public class h {
	private static final h instance = new h();
	int dispatchPeriod;

	// the instance
	public static h a(Context context) {
		return instance;
	}

	// dispatch period in seconds
	public void a(int seconds) {
		dispatchPeriod = seconds;
	}

	// a tracker for the tracking id
	public q a(String trackingId) {
		return new q(trackingId);
	}
}
