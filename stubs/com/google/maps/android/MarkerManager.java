package com.google.maps.android;

import android.view.View;

import com.google.android.gms.maps.j;
import com.google.android.gms.maps.l;
import com.google.android.gms.maps.n;
import com.google.android.gms.maps.model.d;

// Stands in for the clustering library's marker manager and its one collection of markers: the
// map's listeners are set to it, and it passes each call on to the listeners set here.
public class MarkerManager implements j, n, l {
	private j infoWindowAdapter;
	private l infoWindowClickListener;
	private n markerClickListener;

	public void a(j adapter) {
		infoWindowAdapter = adapter;
	}

	public void a(l listener) {
		infoWindowClickListener = listener;
	}

	public void a(n listener) {
		markerClickListener = listener;
	}

	@Override
	public View a(d marker) {
		return infoWindowAdapter == null ? null : infoWindowAdapter.a(marker);
	}

	@Override
	public View b(d marker) {
		return infoWindowAdapter == null ? null : infoWindowAdapter.b(marker);
	}

	@Override
	public boolean d(d marker) {
		return markerClickListener != null && markerClickListener.d(marker);
	}

	@Override
	public void c(d marker) {
		if (infoWindowClickListener != null) {
			infoWindowClickListener.c(marker);
		}
	}
}
