package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

// Stands in for the clustering library's cluster item: something with a position.
public interface ClusterItem {
	LatLng getPosition();
}
