package com.google.maps.android.a;

import com.google.android.gms.maps.model.LatLng;

// Stands in for the clustering library's cluster item: something with a position.
public interface b_2 {
	LatLng a();
}
