package com.google.android.gms.maps;

// Stands in for the map library's map-ready callback.
public interface t {
	void a(GoogleMap map);
}
