package com.google.android.gms.location;

// Stands in for the play services' location request: priority and intervals of the updates.
public class LocationRequest {
	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

	int priority;
	long interval;
	long fastestInterval;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	// interval in ms
	public LocationRequest setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	// fastest interval in ms
	public LocationRequest setFastestInterval(long fastestInterval) {
		this.fastestInterval = fastestInterval;
		return this;
	}
}
