/*
 * Nothing is ever dispatched; the period is only stored.
 */
package com.google.android.gms.analytics;

import android.content.Context;

// Stands in for the analytics service: gives trackers and keeps the dispatch period.
public class GoogleAnalytics {
	private static final GoogleAnalytics instance = new GoogleAnalytics();
	int dispatchPeriod;

	public static GoogleAnalytics getInstance(Context context) {
		return instance;
	}

	// dispatch period in seconds
	public void setLocalDispatchPeriod(int seconds) {
		dispatchPeriod = seconds;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
