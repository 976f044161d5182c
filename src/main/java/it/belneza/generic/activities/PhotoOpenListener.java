/*
 * Opens the ShowImage gallery for the current station. It passes the station id as "stationID" and
 * station.photos as "knownPhotos", and reaches the activity through the PhotoLoadListener that
 * created it.
 */
package it.belneza.generic.activities;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class PhotoOpenListener implements OnClickListener
{
	private final PhotoLoadListener listener;

	PhotoOpenListener( PhotoLoadListener photoLoadListener )
	{
		listener = photoLoadListener;
	}

	@Override
	public void onClick( View v )
	{
		Intent showImage = new Intent( listener.details, ShowImage.class );
		showImage.putExtra( "stationID", listener.details.stationId );
		showImage.putExtra( "knownPhotos", listener.details.station.photos );
		listener.details.startActivity( showImage );
	}
}
