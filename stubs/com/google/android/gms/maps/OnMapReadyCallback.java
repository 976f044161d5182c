package com.google.android.gms.maps;

// Stands in for the map library's map-ready callback.
public interface OnMapReadyCallback {
	void onMapReady(GoogleMap map);
}
