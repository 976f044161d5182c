/*
 * Callback for a finished location lookup on the station list screen: the found point becomes the
 * list's reference location, automatic tracking is switched off, the search view is closed and the
 * list is recomputed around the point.
 */
package it.belneza.generic.activities.lists;

import android.annotation.SuppressLint;
import android.location.Location;
import android.support.v4.view.MenuItemCompat;

import it.belneza.generic.geocode.LocationCallback;

class SearchLocationListener implements LocationCallback {
	final ListOfStationsActivity activity;

	SearchLocationListener(ListOfStationsActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressLint("NewApi")
	public void onLocation(double latitude, double longitude) {
		// The Location object is reused and only its coordinates change, so every holder of
		// lastLocation sees the new point.
		if (activity.lastLocation == null) {
			// The provider string only labels a Location made here rather than one read from a
			// location provider.
			activity.lastLocation = new Location("custom");
		}
		activity.lastLocation.setLatitude(latitude);
		activity.lastLocation.setLongitude(longitude);
		// a manually chosen location turns off automatic location updates
		if (activity.locationSettings.isUsePosition()) {
			activity.locationSettings.setUsePosition(activity, false);
			activity.requestLocationUpdates(false);
			// invalidateOptionsMenu needs API 11, hence the NewApi suppression. The menu is
			// rebuilt to show the disabled setting.
			activity.invalidateOptionsMenu();
		}
		// searchItem may be null, and then there is no action view to collapse.
		if (activity.searchItem != null) MenuItemCompat.collapseActionView(activity.searchItem);
		// The refresh runs in every case, using the same object that was just updated.
		activity.refreshStations(activity.lastLocation);
	}
}
