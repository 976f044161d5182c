/*
 * Opens a station's street view from its details screen, building a google.streetview view intent
 * from the station's sv position, yaw, pitch and zoom.
 */
package it.belneza.generic.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

class StreetViewClickListener implements OnClickListener
{
	private final StationDetails activity;

	StreetViewClickListener( StationDetails activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( View v )
	{
		// Opens the station's street view in an app that handles it; without one nothing happens.
		try
		{
			// The position goes into cbll as latitude,longitude, and the view into cbp as
			// 1,yaw,,pitch,zoom, with an empty slot between yaw and pitch.
			activity.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "google.streetview:cbll="
					+ activity.station.svLat + "," + activity.station.svLon + "&cbp=1,"
					+ activity.station.svYaw + ",," + activity.station.svPitch + "," + activity.station.svZoom ) ) );
		}
		catch( ActivityNotFoundException e )
		{
		}
	}
}
