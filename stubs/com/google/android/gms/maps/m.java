package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

// Stands in for the map library's map click listener.
public interface m {
	void a(LatLng point);
}
