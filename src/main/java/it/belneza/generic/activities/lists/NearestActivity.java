/*
 * Lists stations around a location, grouped into distance bands under headers. launch passes the
 * latitude and longitude extras that the base restoreState turns into the starting location. A
 * non-null request code starts the screen for a result, which the base onActivityResult fills when
 * a map position comes back. displayStations sorts by distance and builds one
 * NearestStationAdapter per band inside a SectionedAdapter.
 */
package it.belneza.generic.activities.lists;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.widget.TextView;

import it.belneza.generic.adapters.NearestStationAdapter;
import it.belneza.generic.adapters.SectionedAdapter;
import it.belneza.generic.data.GeoPlace;
import it.belneza.generic.data.Stazione;
import it.belneza.pompebianche.R;

import java.util.Collections;
import java.util.List;

public class NearestActivity extends ListOfStationsActivity {

	    static public void launch(Activity context, double latitude, double longitude, Integer selectRequestCode) {
			Intent intent = new Intent(context, NearestActivity.class);
			intent.putExtra("latitude", latitude);
			intent.putExtra("longitude", longitude);
			if (selectRequestCode==null) {
				context.startActivity(intent);
			} else {
				context.startActivityForResult(intent, selectRequestCode);
			}
		}

	
	@Override
	protected List<Stazione> findStations(Location userLocation) {
		// With no location there is nothing to search around, so null goes to displayStations and
		// the not-found message shows.
		return userLocation!=null ? 
				database.getStationsNearFiltered(this, userLocation.getLatitude(), userLocation.getLongitude(),
						locationSettings.maxSearchDistance * 1000, locationSettings.getCompanyFilter(),
						null) : null;
	}

	@Override
	protected void displayStations(List<Stazione> array, Location userLocation) {
		if (array==null||array.size()==0) {
			TextView emptyLabel = (TextView)findViewById(android.R.id.empty);
			emptyLabel.setText(String.format(getString(R.string.nearest_notfound), locationSettings.getFuelType().toString(), locationSettings.maxSearchDistance ));
			setListAdapter(null);
		} else {
			// order by distance
			Collections.sort(array, GeoPlace.comparatorByDistance(userLocation));

			// Band limits compared with distanceKm; each section is named after the limit its
			// stations fall under.
			double[] splits = new double[]{0, 1, 2, 5, 10, 15, 20, 50, 100, 150};
			NearestStationAdapter sectionAdapter = null;
			SectionedAdapter sectionedAdapter = new SectionedAdapter(this);
			
			int index=0;
			for (Stazione station : array) {
				double distance = station.distanceKm(userLocation);
				// Trace with distances 0.3, 0.8 and 3.4. At 0.3, which passes 0, index moves to 1
				// and a section starts, and 0.8 stays in it. At 3.4, which passes 1, that section
				// is added under the limit 1, and index moves past 2 to 3, the limit 5.
				if (index<splits.length && distance > splits[index]) {
					// there's next item outside current section

					// flush current section
					if (sectionAdapter!=null) {
						sectionedAdapter.addSection(String.format(this.getResources().getString(R.string.distance_in), splits[index]), sectionAdapter);
					}
					
					// create new section
					sectionAdapter = new NearestStationAdapter(this, R.layout.list_item_nearest, userLocation);
					while (index<splits.length && distance > splits[index]) index++;
				}
				// Only a first station at exactly 0 reaches this point without a section.
				if (sectionAdapter==null) sectionAdapter = new NearestStationAdapter(this, R.layout.list_item_nearest, userLocation);
				sectionAdapter.add(station);				
			}
			
			// The open section is added last; once index has run past 150, it is named with the
			// distance_over string and the last limit.
			if (sectionAdapter!=null && sectionAdapter.getCount()>0) {
				String sectionName;
				if (index<splits.length)
					sectionName = String.format(this.getResources().getString(R.string.distance_in), splits[index]);
				else
					sectionName = String.format(this.getResources().getString(R.string.distance_over), splits[index-1]);
				
				sectionedAdapter.addSection(sectionName, sectionAdapter);
			}
			setListAdapter(sectionedAdapter);
			
		}
	}
	
}
