/*
 * Looks up a typed place name in the background and reacts on the UI thread to the outcome.
 * lookupAddresses returns null on an IOException and a list otherwise. showResults tells the three
 * cases apart: a non-empty list goes to GeocoderHelper.showAddressChoices, null shows a generic
 * problem toast, and an empty list logs the query and shows a no-results dialog.
 */
package it.belneza.generic.geocode;

import android.app.Activity;
import android.app.AlertDialog;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import it.belneza.pompebianche.R;

import java.io.IOException;
import java.util.List;

final class ForwardGeocodeTask extends AsyncTask<Void, Void, List<Address>> {
	final Activity activity;
	final LocationCallback callback;
	final String query;

	ForwardGeocodeTask(Activity activity, LocationCallback callback,
			String query) {
		this.activity = activity;
		this.callback = callback;
		this.query = query;
	}

	@Override
	protected List<Address> doInBackground(Void... params) {
		return lookupAddresses(params);
	}

	@Override
	protected void onPostExecute(List<Address> result) {
		showResults(result);
	}

	protected void showResults(List<Address> addresses) {
		// Any exception raised while showing the results is caught and ignored.
		try {
			if ((addresses != null) && (addresses.size() > 0)) {
				GeocoderHelper.showAddressChoices(addresses, activity, callback);
			} else if (addresses == null) {
				Toast.makeText(activity, R.string.geocode_generic_problem,
						Toast.LENGTH_LONG).show();
			} else {
				Log.i("AndroidFuel", String.format(
						"no location found for %s", query));
				new AlertDialog.Builder(activity)
						.setTitle(R.string.alert_dialog_search)
						.setMessage(R.string.geocode_no_locations)
						.setPositiveButton(android.R.string.ok, null).show();
			}
		} catch (Exception e) {
			;
		}
	}

	protected List<Address> lookupAddresses(Void... params) {
		Geocoder geocoder = new Geocoder(activity);
		List<Address> lookup;
		try {
			// results are limited to a box around Italy
			lookup = geocoder.getFromLocationName(query, 5, 36.42, 6.24, 47.13,
					18.74);
		} catch (IOException e) {
			lookup = null;
		}
		return lookup;
	}
}
