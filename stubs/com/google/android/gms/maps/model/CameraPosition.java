package com.google.android.gms.maps.model;

// Stands in for the map library's camera position: where the camera looks, and its zoom.
public class CameraPosition {
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
