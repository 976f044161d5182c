package com.google.android.gms.maps;

import com.google.android.gms.maps.model.VisibleRegion;

// Stands in for the map library's projection: the region the map shows.
public class Projection {
	private final VisibleRegion region;

	Projection(VisibleRegion region) {
		this.region = region;
	}

	public VisibleRegion getVisibleRegion() {
		return region;
	}
}
