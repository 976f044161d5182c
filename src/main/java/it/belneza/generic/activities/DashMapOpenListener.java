/*
 * Dashboard click handler that opens the main map screen through MainMapActivity.start, with the
 * dashboard as the context.
 */
package it.belneza.generic.activities;

import android.view.View;
import android.view.View.OnClickListener;

class DashMapOpenListener implements OnClickListener
{
	final DashActivity activity;
	
	DashMapOpenListener( DashActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( View v )
	{
	    MainMapActivity.start( activity );

	}
}
