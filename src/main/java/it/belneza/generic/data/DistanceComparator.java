/*
 * Orders GeoPlace items by ascending straight-line distance from one fixed location, which each
 * place's distanceKm measures.
 */
package it.belneza.generic.data;

import android.location.Location;

import java.util.Comparator;

final class DistanceComparator implements Comparator<GeoPlace> {
	final Location location;

	DistanceComparator(Location location) {
		this.location = location;
	}

	@Override
	public int compare(GeoPlace lhs, GeoPlace rhs) {
		return compareByDistance(lhs, rhs);
	}

	public int compareByDistance(GeoPlace stat1, GeoPlace stat2) {
		// The same reference short-circuits to equal; with a null location every distance is -1,
		// so all places compare equal.
		if (stat1 == stat2)
			return 0;
		Float firstDistance = Float.valueOf(stat1.distanceKm(location));
		Float secondDistance = Float.valueOf(stat2.distanceKm(location));
		return firstDistance.compareTo(secondDistance);
	}
}
