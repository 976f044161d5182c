/*
 * Turns a location into a readable name in the background and writes it into the current_location
 * view through the distance_ref format. reverseGeocode picks the text and showLocationName
 * displays it on the UI thread.
 */
package it.belneza.generic.activities.lists;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.widget.TextView;

import it.belneza.pompebianche.R;

import java.io.IOException;
import java.util.List;

class ReverseGeocodeTask extends AsyncTask<Location, Void, String> {
	final ListOfStationsActivity activity;

	ReverseGeocodeTask(ListOfStationsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Location... params) {
		return reverseGeocode(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showLocationName(result);
	}

	protected String reverseGeocode(Location... locations) {
		String ret;
		// A missing location gives the unknown_location text instead of coordinates.
		if ((locations != null) && (locations[0] != null)) {
			Geocoder geocoder = new Geocoder(activity);
			List<Address> addresses;
			try {
				// Asks for at most one address; when none comes back or the lookup throws
				// IOException, the raw coordinates are formatted with lat_lon, so a point at 45.0,
				// 9.0 still yields a label built from those two numbers.
				addresses = geocoder.getFromLocation(
						locations[0].getLatitude(),
						locations[0].getLongitude(), 1);
				if ((addresses != null) && (addresses.size() > 0)) {
					ret = activity.formatAddress(addresses.get(0));
				} else {
					ret = activity.getResources().getString(R.string.lat_lon,
							locations[0].getLatitude(),
							locations[0].getLongitude());
				}
			} catch (IOException e) {
				e.printStackTrace();
				ret = activity.getResources().getString(R.string.lat_lon,
						locations[0].getLatitude(), locations[0].getLongitude());
			}
		} else {
			ret = activity.getResources().getString(R.string.unknown_location);
		}
		return ret;
	}

	protected void showLocationName(String result) {
		super.onPostExecute(result);
		((TextView) activity.findViewById(R.id.current_location))
				.setText(activity.getResources().getString(R.string.distance_ref,
						result));
	}
}
