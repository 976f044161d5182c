package com.google.android.gms.maps.model;

// Stands in for the map library's visible region: e, the bounds the map shows.
public class VisibleRegion {
	public final LatLngBounds e;

	public VisibleRegion(LatLngBounds bounds) {
		this.e = bounds;
	}
}
