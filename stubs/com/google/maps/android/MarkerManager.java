package com.google.maps.android;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

// Stands in for the clustering library's marker manager and its one collection of markers: the
// map's listeners are set to it, and it passes each call on to the listeners set here.
public class MarkerManager implements GoogleMap.InfoWindowAdapter, GoogleMap.OnMarkerClickListener,
		GoogleMap.OnInfoWindowClickListener {
	/**
	 * Every call goes to the listeners set here, where the library passes it to the collection
	 * that holds the marker.
	 */
	private GoogleMap.InfoWindowAdapter infoWindowAdapter;
	private GoogleMap.OnInfoWindowClickListener infoWindowClickListener;
	private GoogleMap.OnMarkerClickListener markerClickListener;

	public void setOnInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnMarkerClickListener(GoogleMap.OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
	}

	@Override
	public View getInfoContents(Marker marker) {
		return infoWindowAdapter == null ? null : infoWindowAdapter.getInfoContents(marker);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		if (infoWindowClickListener != null) {
			infoWindowClickListener.onInfoWindowClick(marker);
		}
	}
}
