package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.n;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Stands in for the play services' location entry point: a, the API for the client builder;
// b, the fused location API, which hands on to the platform's LocationManager (GPS and network).
public final class i {
	public static final i a = new i();
	public static final FusedLocationApi b = new FusedLocationApi();

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private i() {
	}

	// the newer of the GPS and network providers' last known fixes (also used by the map stand-in)
	public static Location lastFix(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location network = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		return gps == null || (network != null && network.getTime() > gps.getTime()) ? network : gps;
	}

	public static final class FusedLocationApi {
		private final Map<g, List<LocationListener>> listeners = new HashMap<g, List<LocationListener>>();

		private FusedLocationApi() {
		}

		// last location
		public Location a(n client) {
			return lastFix(client.context());
		}

		// request updates: each provider's fixes are forwarded to listener
		public void a(n client, LocationRequest request, g listener) {
			a(client, listener);
			LocationManager lm = (LocationManager) client.context().getSystemService(Context.LOCATION_SERVICE);
			List<LocationListener> forwards = new ArrayList<LocationListener>();
			for (String provider : PROVIDERS) {
				LocationListener forward = listener::a;
				lm.requestLocationUpdates(provider, request.interval, 0, forward, Looper.getMainLooper());
				forwards.add(forward);
			}
			listeners.put(listener, forwards);
		}

		// remove updates
		public void a(n client, g listener) {
			List<LocationListener> forwards = listeners.remove(listener);
			if (forwards != null) {
				LocationManager lm = (LocationManager) client.context().getSystemService(Context.LOCATION_SERVICE);
				for (LocationListener forward : forwards) {
					lm.removeUpdates(forward);
				}
			}
		}
	}
}
