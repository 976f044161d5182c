package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

// Stands in for the map library's camera-change listener.
public interface k {
	void a(CameraPosition position);
}
