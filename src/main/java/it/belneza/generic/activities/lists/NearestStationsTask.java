/*
 * onPreExecute runs on the UI thread to show the loading text and record the scroll position.
 * doInBackground asks the activity for stations near the given location. onPostExecute hands the
 * stations back and restores the scroll. The location is kept in a field so the display step gets
 * the same location that was used for the search.
 */
package it.belneza.generic.activities.lists;

import android.location.Location;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import it.belneza.generic.data.Stazione;
import it.belneza.pompebianche.R;

import java.util.List;

/**
 * Loads the stations around a location off the UI thread and keeps the scroll position across
 * the reload.
 */
class NearestStationsTask extends AsyncTask<Location, Void, List<Stazione>> {
	final ListOfStationsActivity activity;
	Location location;
	int firstVisiblePosition;
	int topOffset;

	NearestStationsTask(ListOfStationsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected List<Stazione> doInBackground(Location... params) {
		return loadStations(params);
	}

	@Override
	protected void onPostExecute(List<Stazione> result) {
		showStations(result);
	}

	protected List<Stazione> loadStations(Location... params) {
		location = params[0];
		return activity.findStations(location);
	}

	protected void showStations(List<Stazione> stazioni) {
		super.onPostExecute(stazioni);
		activity.displayStations(stazioni, location);
		activity.getListView().setSelectionFromTop(firstVisiblePosition,
				topOffset);
	}

	@Override
	protected void onPreExecute() {
		((TextView) activity.findViewById(android.R.id.empty))
				.setText(R.string.nearest_loading);
		firstVisiblePosition = activity.getListView().getFirstVisiblePosition();
		View v = activity.getListView().getChildAt(0);
		// If the first visible row is 12 and its top is at -30 px, setSelectionFromTop(12, -30)
		// later puts that row back where it was; a list with no children gives offset 0.
		topOffset = (v == null) ? 0 : v.getTop();
		super.onPreExecute();
	}
}
