/*
 * OK handler for the dialog that lists fuels the station lacks. It turns the picked fuel into a
 * new-fuel report with the station name and id, sent through StationDetails.sendEmail.
 */
package it.belneza.generic.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;

import it.belneza.pompebianche.R;

class NewFuelDialogListener implements android.content.DialogInterface.OnClickListener
{
	StationDetails activity;

	NewFuelDialogListener( StationDetails activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		// selectedFuel stays null when no item was tapped, so then nothing is sent and the user is
		// asked to pick one.
		if( activity.selectedFuel != null )
			activity.sendEmail(
				String.format(
						activity.getResources().getString(
								R.string.segnalazione_new_combustible ),
						activity.station.name,
						activity.station.stationId,
						activity.selectedFuel ), R.string.segnalazione_subject );
		else
			new AlertDialog.Builder( activity )
				.setMessage( R.string.select_one_fuel )
				.show();
	}
}
