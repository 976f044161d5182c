/*
 * Shows the station's full opening-hours text (station.orari) in a plain dialog. StationDetails
 * attaches it only when that text is non-empty.
 */
package it.belneza.generic.activities;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class OpeningHoursInfoListener implements OnClickListener
{
	final StationDetails activity;
	
	OpeningHoursInfoListener( StationDetails activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick( View v )
	{
		new AlertDialog.Builder( activity )
			.setMessage( activity.station.orari )
			.show();
		
	}
}
