package it.belneza.generic.data;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Comparator;
import java.util.Locale;

public abstract class GeoPlace implements ClusterItem {
	public LatLng position = new LatLng(0.0, 0.0);

	public static Comparator<? super GeoPlace> comparatorByDistance(Location loc) {
		return new DistanceComparator(loc);
	}

	@Override
	public LatLng getPosition() {
		return position;
	}

	public String getCoordinatesText() {
		// Locale.US keeps a dot decimal separator whatever the device locale.
		return String.format(Locale.US, "%.6f,%.6f", position.latitude, position.longitude);
	}
	
	/**
	 * Returns -1 when previous is null, otherwise straight-line distance in kilometres.
	 */
	public float distanceKm(Location previous) {
		float distance;
	
		if (previous == null) {					//se non ho un punto di partenza
			distance = -1.0f;					//imposto la distanza a -1
		}else{
			float[] result = new float[3];
			Location.distanceBetween(previous.getLatitude(), previous.getLongitude(), position.latitude, position.longitude, result);
			distance = result[0] / 1000.0f; 	//salvo i metri come chilometri
		}
	
		return distance;
	}
	
	public CharSequence distanceLabel(Location previous) {
		float distance = distanceKm(previous);
		
		String distanceStr;
		// Example: 0.456 km gives (int) 45.6 = 45, shown as "450 m", truncated to tens.
		if ((distance > 0) && (distance < 1.0f)) {							//se la distanza è inferiore ad un km
			distanceStr = String.format("%d0 m", (int) (distance * 100f));	//scrivo come numero troncato alle decine
		}else if (distance > 0) {
			// Uses the default locale here, so the decimal separator may be a comma.
			distanceStr = String.format("%.01f km", distance);		//altrimenti scrivo in chilometri con una cifra decimale
		}else {
			distanceStr = "-";
		}
		
		return distanceStr;
	}
}
