package com.google.android.gms.maps;

// Stands in for the map library's UI settings: four switches of the map's controls and gestures,
// kept as set (the map draws no controls).
public class UiSettings {
	final boolean[] switches = new boolean[4];

	public void setZoomControlsEnabled(boolean enabled) {
		switches[0] = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		switches[1] = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		switches[2] = enabled;
	}

	public void setAllGesturesEnabled(boolean enabled) {
		switches[3] = enabled;
	}
}
