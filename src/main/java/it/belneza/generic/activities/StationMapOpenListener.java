/*
 * Opens the main map centred on the station. It puts the station position's longitude and latitude
 * into the "CenterLongitude" and "CenterLatitude" extras of an explicit MainMapActivity intent.
 */
package it.belneza.generic.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class StationMapOpenListener implements OnClickListener
{
	final StationDetails activity;

	StationMapOpenListener( StationDetails activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick( View v )
	{
    	Intent i = new Intent( activity, MainMapActivity.class );
    	i.putExtra( "CenterLongitude", activity.station.position.longitude );
    	i.putExtra( "CenterLatitude", activity.station.position.latitude );
    	activity.startActivity( i );
	}
}
