/*
 * Opens the phone dialer with the station's number when the call icon is tapped. StationDetails
 * attaches it only when station.phone is non-empty, and if no app can handle the dial intent, the
 * failure is logged and a toast tells the user.
 */
package it.belneza.generic.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import it.belneza.pompebianche.R;

class CallStationListener implements OnClickListener
{
	private final StationDetails activity;

	CallStationListener( StationDetails activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( View v )
	{
		try
		{
			// ACTION_DIAL only fills the number into the dialer; the user still places the call.
			Intent callIntent = new Intent( Intent.ACTION_DIAL );
			callIntent.setData( Uri.parse( "tel:" + activity.station.phone ) );
			activity.startActivity( callIntent );
		}
		catch( ActivityNotFoundException activityException )
		{
			Log.e( "AndroidFuel", "Call failed", activityException );
			Toast.makeText( activity, R.string.cantcall, Toast.LENGTH_LONG )
					.show();
		}
		catch( Exception e )
		{
		}
	}
}
