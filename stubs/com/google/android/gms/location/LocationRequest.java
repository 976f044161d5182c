package com.google.android.gms.location;

// Stands in for the play services' location request: priority and intervals of the updates.
public class LocationRequest {
	int priority;
	long interval;
	long fastestInterval;

	// create
	public static LocationRequest a() {
		return new LocationRequest();
	}

	// priority
	public LocationRequest a(int priority) {
		this.priority = priority;
		return this;
	}

	// interval in ms
	public LocationRequest a(long interval) {
		this.interval = interval;
		return this;
	}

	// fastest interval in ms
	public LocationRequest b(long fastestInterval) {
		this.fastestInterval = fastestInterval;
		return this;
	}
}
