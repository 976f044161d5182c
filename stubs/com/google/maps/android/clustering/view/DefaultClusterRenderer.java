package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.d;
import com.google.maps.android.a.b_2;
import com.google.maps.android.clustering.ClusterManager;

// Stands in for the clustering library's default renderer: puts each item on the map as a marker,
// letting a subclass dress the marker's options first.
public class DefaultClusterRenderer<T extends b_2> {
	private final GoogleMap map;

	public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
		this.map = map;
	}

	protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
	}

	// called by the cluster manager for every item added
	public d render(T item) {
		MarkerOptions options = new MarkerOptions().position(item.a());
		onBeforeClusterItemRendered(item, options);
		return map.addMarker(options);
	}
}
