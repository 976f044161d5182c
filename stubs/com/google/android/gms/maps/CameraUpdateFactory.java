/*
 * Gives a CameraPosition, not the real CameraUpdate.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

// Stands in for the map library's camera update factory; an update here is the position to move to.
public final class CameraUpdateFactory {
	public static CameraPosition newLatLngZoom(LatLng target, float zoom) {
		return new CameraPosition(target, zoom);
	}
}
