/*
 * There is no fusing: each platform provider reports on its own, so a listener may get GPS and
 * network fixes alternately. Priority and fastest interval are ignored, and the client need not be
 * connected, which the real API requires.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Stands in for the play services' location entry point: API, for the client builder, and
// FusedLocationApi, which hands on to the platform's LocationManager (GPS and network).
public final class LocationServices {
	public static final LocationServices API = new LocationServices();
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private LocationServices() {
	}

	// the newer of the GPS and network providers' last known fixes (also used by the map stand-in)
	public static Location lastFix(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location network = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		return gps == null || (network != null && network.getTime() > gps.getTime()) ? network : gps;
	}

	public static final class FusedLocationProviderApi {
		private final Map<LocationListener, List<android.location.LocationListener>> listeners = new HashMap<LocationListener, List<android.location.LocationListener>>();

		private FusedLocationProviderApi() {
		}

		public Location getLastLocation(GoogleApiClient client) {
			return lastFix(client.context());
		}

		// each provider's fixes are forwarded to listener
		public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
			removeLocationUpdates(client, listener);
			LocationManager lm = (LocationManager) client.context().getSystemService(Context.LOCATION_SERVICE);
			List<android.location.LocationListener> forwards = new ArrayList<android.location.LocationListener>();
			for (String provider : PROVIDERS) {
				android.location.LocationListener forward = listener::onLocationChanged;
				lm.requestLocationUpdates(provider, request.interval, 0, forward, Looper.getMainLooper());
				forwards.add(forward);
			}
			listeners.put(listener, forwards);
		}

		public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
			List<android.location.LocationListener> forwards = listeners.remove(listener);
			if (forwards != null) {
				LocationManager lm = (LocationManager) client.context().getSystemService(Context.LOCATION_SERVICE);
				for (android.location.LocationListener forward : forwards) {
					lm.removeUpdates(forward);
				}
			}
		}
	}
}
