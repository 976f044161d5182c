package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.k;
import com.google.android.gms.maps.n;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.d;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.a.b_2;
import com.google.maps.android.a.h;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

// Stands in for the clustering library's cluster manager. Items are not grouped: every item added
// becomes a marker through the renderer, and a tap on it reaches the item click listener.
public class ClusterManager<T extends b_2> implements k {
	private final MarkerManager markers = new MarkerManager();
	private final Map<d, T> items = new HashMap<d, T>();
	private DefaultClusterRenderer<T> renderer;
	private h<T> itemClickListener;

	public ClusterManager(Context context, GoogleMap map) {
		renderer = new DefaultClusterRenderer<T>(context, map, this);
		markers.a(new n() {
			@Override
			public boolean d(d marker) {
				return itemClickListener != null && itemClickListener.a(items.get(marker));
			}
		});
	}

	// adds items
	public void a(Collection<T> newItems) {
		for (T item : newItems) {
			items.put(renderer.render(item), item);
		}
	}

	// sets the renderer
	public void a(DefaultClusterRenderer<T> renderer) {
		this.renderer = renderer;
	}

	// sets the item click listener
	public void a(h<T> listener) {
		itemClickListener = listener;
	}

	// the marker manager
	public MarkerManager c() {
		return markers;
	}

	// the markers' collection
	public MarkerManager a() {
		return markers;
	}

	// With no clusters there is nothing to redo when the camera moves.
	@Override
	public void a(CameraPosition position) {
	}
}
