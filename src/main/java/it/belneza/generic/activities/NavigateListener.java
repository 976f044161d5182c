/*
 * Starts navigation to the station's position through NavigatorLauncher. StationDetails attaches
 * it only when NavigatorLauncher.hasNavigators finds a navigator.
 */
package it.belneza.generic.activities;

import android.view.View;
import android.view.View.OnClickListener;

import it.belneza.generic.NavigatorLauncher;

class NavigateListener implements OnClickListener
{
	private final StationDetails activity;
	
	NavigateListener( StationDetails activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick( View v )
	{
		NavigatorLauncher.navigate( activity, activity.station.position );
	}
}
