/*
 * Receives the latitude and longitude of the address the geocoding picked.
 */
package it.belneza.generic.geocode;

public interface LocationCallback {
	public void onLocation(double latitude, double longitude);
}
