/*
 * Click handler for the maritime type icon. StationDetails attaches it only to maritime stations,
 * and it shows the station's type description in a long toast.
 */
package it.belneza.generic.activities;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

class MarittimoTypeToastListener implements OnClickListener
{
	private final StationDetails activity;

	MarittimoTypeToastListener( StationDetails activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick( View v )
	{
		Toast.makeText( activity, activity.station.typeDescription(), Toast.LENGTH_LONG ).show();
	}
}
