/*
 * Shows the stored favourite stations, sorted by distance from the user when a location is known
 * and by company and name otherwise, with the options menu turned off.
 */
package it.belneza.generic.activities.lists;

import android.location.Location;
import android.view.Menu;
import android.widget.TextView;

import it.belneza.generic.adapters.NearestStationAdapter;
import it.belneza.generic.data.GeoPlace;
import it.belneza.generic.data.Stazione;
import it.belneza.pompebianche.R;

import java.util.Collections;
import java.util.List;

public class FavouritesActivity extends ListOfStationsActivity {
	
	/**
	 * Returning false here and in onCreateOptionsMenu keeps the inherited search and location menu
	 * from ever appearing.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		// stop showing menu
		return false;
	}
	


	@Override
	protected List<Stazione> findStations(final Location userLocation) {
		// A null result is passed on unsorted to displayStations, which treats it like an empty
		// list.
		List<Stazione> stations = database.getFavourites(this);
		
		if (stations!=null) {
			if (userLocation!=null) {
				// ordinale per distanza
				Collections.sort(stations, GeoPlace.comparatorByDistance(userLocation));
			} else {
				Collections.sort(stations, Stazione.comparatorByCompanyAndName());
			}
		}
		
		return stations;
	};
	
	@Override
	protected void displayStations(List<Stazione> array, Location location) {  
		if (array==null||array.size()==0) {
			setListAdapter(null);
			TextView emptyLabel = (TextView)findViewById(android.R.id.empty);
			emptyLabel.setText(R.string.nofavourite);
		} else {	
			NearestStationAdapter adapter = new NearestStationAdapter(this, R.layout.list_item_nearest, location, array);
			setListAdapter(adapter);
		}
	};
}
