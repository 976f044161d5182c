package com.google.android.gms.maps.model;

// Stands in for the map library's marker: what its options put on the map, and whether its info
// window is open.
public class d {
	private final MarkerOptions options;
	private boolean infoWindowShown;

	public d(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public BitmapDescriptor getIcon() {
		return options.icon;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}

	// hides the info window
	public void c() {
		infoWindowShown = false;
	}
}
