/*
 * Lists the stations matching a WHERE condition, sorted by city and address. The condition travels
 * as the "where" extra set by launch. On first creation the base onCreate passes the intent extras
 * to restoreState, and after recreation it passes the saved bundle, so where is set before any
 * search runs. The user's location plays no part in the query and only reaches the adapter.
 */
package it.belneza.generic.activities.lists;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;

import it.belneza.generic.adapters.NearestStationAdapter;
import it.belneza.generic.data.StationRepository;
import it.belneza.generic.data.Stazione;
import it.belneza.pompebianche.R;

import java.util.Collections;
import java.util.List;

public class InAreaActivity extends ListOfStationsActivity {

	private String where;

	/**
	 * where is passed on unchanged to StationRepository.queryStationsWhere; the city and province
	 * lists double single quotes before building it.
	 */
	static public void launch(Activity context, String where) {
		Intent intent = new Intent(context, InAreaActivity.class);
		intent.putExtra("where", where);
		context.startActivity(intent);
	}


	@Override
	protected List<Stazione> findStations(Location userLocation) {
		// The company filter from the preferences narrows the result further.
		List<Stazione> stations = StationRepository.queryStationsWhere(this, where, locationSettings.getCompanyFilter(), null);

		if (stations!=null) {
			Collections.sort(stations, Stazione.comparatorByCityAndAddress());
		}
		
		return stations;
	}

	@Override
	protected void displayStations(List<Stazione> array, Location location) {
		if (array==null||array.size()==0) {
			this.setListAdapter(null);
			TextView emptyLabel = (TextView)findViewById(android.R.id.empty);
			emptyLabel.setText(R.string.no_station_available);
		} else {
			NearestStationAdapter adapter = new NearestStationAdapter(this, R.layout.list_item_nearest, location, array);
			this.setListAdapter(adapter);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The same key as the extra, so a recreated list keeps its area.
		outState.putString("where", where);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Reads where before delegating, so the base class can still restore the last location from
	 * the same bundle.
	 */
	@Override
	protected void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			where = savedInstanceState.getString("where");
			super.restoreState(savedInstanceState);
		}
	}

}
