package it.belneza.generic.activities;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

class AutostradaTypeToastListener implements OnClickListener
{
	private final StationDetails activity;

	AutostradaTypeToastListener( StationDetails activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick( View v )
	{
		// Attached only for motorway stations; shows the motorway's description in a long toast.
		Toast.makeText( activity, activity.station.typeDescription(), Toast.LENGTH_LONG ).show();
	}
}
