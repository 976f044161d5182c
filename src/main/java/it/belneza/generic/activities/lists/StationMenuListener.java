/*
 * Carries out the quick-action entry chosen for one station by dispatching on the action id. It
 * calls the activity's navigation, dialing, website and map helpers, or opens other screens. Each
 * listener is bound to one station and reads the activity's lastLocation at click time, not when
 * it is created.
 */
package it.belneza.generic.activities.lists;

import android.location.Location;

import it.belneza.generic.activities.PhotoActivity;
import it.belneza.generic.activities.StationDetails;
import it.belneza.generic.data.Stazione;
import ui.quickaction.menu.OnActionClickListener;
import ui.quickaction.menu.QuickActionDialog;

class StationMenuListener implements OnActionClickListener {
	final ListOfStationsActivity activity;
	final Stazione station;

	StationMenuListener(ListOfStationsActivity activity, Stazione station) {
		this.activity = activity;
		this.station = station;
	}

	@Override
	public void onActionClick(QuickActionDialog source, int pos, int actionId) {
		// Ids 1 to 8 are handled and any other id does nothing, so a new menu entry needs its own
		// case here.
		switch (actionId) {
		case 1:
			StationDetails.start(activity, station.stationId, 0);
			break;
		case 2:
			activity.navigateTo(station);
			break;
		case 3:
			// Turns the favourite on (3) or off (4), then reloads the list for the same
			// lastLocation so the change shows.
			Stazione.saveFavourite(activity, Integer.valueOf(station.stationId),
					true);
			new NearestStationsTask(activity)
					.execute(new Location[] { activity.lastLocation });
			break;
		case 4:
			// Same as case 3, with the favourite turned off.
			Stazione.saveFavourite(activity, Integer.valueOf(station.stationId),
					false);
			new NearestStationsTask(activity)
					.execute(new Location[] { activity.lastLocation });
			break;
		case 5:
			activity.dial(station.phone);
			break;
		case 6:
			// The photo screen gets the station name as well as the station, plus the current
			// lastLocation.
			PhotoActivity.start(activity, station, station.name,
					activity.lastLocation);
			break;
		case 7:
			activity.openWebsite(station);
			break;
		case 8:
			activity.showOnMap(station);
			break;
		}
	}
}
