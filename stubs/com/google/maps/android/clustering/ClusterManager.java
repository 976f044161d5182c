package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

// Stands in for the clustering library's cluster manager. Items are not grouped: every item added
// becomes a marker through the renderer, and a tap on it reaches the item click listener.
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener {
	private final MarkerManager markers = new MarkerManager();
	private final Map<Marker, T> items = new HashMap<Marker, T>();
	private DefaultClusterRenderer<T> renderer;
	private OnClusterItemClickListener<T> itemClickListener;

	public ClusterManager(Context context, GoogleMap map) {
		renderer = new DefaultClusterRenderer<T>(context, map, this);
		markers.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				return itemClickListener != null && itemClickListener.onClusterItemClick(items.get(marker));
			}
		});
	}

	public void addItems(Collection<T> newItems) {
		for (T item : newItems) {
			// Each item becomes a marker at once, where the library draws items only when it next
			// clusters.
			items.put(renderer.render(item), item);
		}
	}

	public void setRenderer(DefaultClusterRenderer<T> renderer) {
		// Only items added later use the new renderer, where the library also removes the old
		// renderer's markers and clusters again.
		this.renderer = renderer;
	}

	public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
		itemClickListener = listener;
	}

	public MarkerManager getMarkerManager() {
		return markers;
	}

	// the markers' collection
	public MarkerManager getMarkerCollection() {
		return markers;
	}

	// With no clusters there is nothing to redo when the camera moves.
	@Override
	public void onCameraChange(CameraPosition position) {
	}

	public interface OnClusterItemClickListener<T extends ClusterItem> {
		// an item's marker was tapped; true consumes the tap
		boolean onClusterItemClick(T item);
	}
}
