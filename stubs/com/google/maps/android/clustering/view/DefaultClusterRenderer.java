package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

// Stands in for the clustering library's default renderer: puts each item on the map as a marker,
// letting a subclass dress the marker's options first.
public class DefaultClusterRenderer<T extends ClusterItem> {
	private final GoogleMap map;

	public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
		this.map = map;
	}

	protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
	}

	// called by the cluster manager for every item added
	public Marker render(T item) {
		MarkerOptions options = new MarkerOptions().position(item.getPosition());
		onBeforeClusterItemRendered(item, options);
		// The marker is added at once on the calling thread, where the library adds markers later,
		// on the main thread.
		return map.addMarker(options);
	}
}
