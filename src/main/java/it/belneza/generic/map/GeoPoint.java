/*
 * Mutable pair of latitude and longitude, filled in degrees by GeoCalculator.
 */
package it.belneza.generic.map;

public class GeoPoint {
	public double latitude, longitude;

	public GeoPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
