package com.google.android.gms.maps.model;

// Stands in for the map library's camera position: where the camera looks, and its zoom (b).
public class CameraPosition {
	public final LatLng target;
	public final float b;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.b = zoom;
	}
}
