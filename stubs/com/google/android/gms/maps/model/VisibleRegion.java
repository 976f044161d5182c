package com.google.android.gms.maps.model;

// Stands in for the map library's visible region: the bounds the map shows.
public class VisibleRegion {
	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLngBounds bounds) {
		this.latLngBounds = bounds;
	}
}
