package it.belneza.generic.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;

import it.belneza.pompebianche.R;

class WrongFuelDialogListener implements android.content.DialogInterface.OnClickListener
{
	StationDetails activity;

	WrongFuelDialogListener( StationDetails activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		// selectedFuel is set by FuelChoiceListener. With no choice, nothing is sent and the user
		// is asked to pick one.
		if( activity.selectedFuel != null )
			activity.sendEmail(
				String.format(
						activity.getResources().getString(
								R.string.segnalazione_wrong_combustible ),
						activity.station.name,
						activity.station.stationId,
						activity.selectedFuel ), R.string.segnalazione_subject );
		else
			new AlertDialog.Builder( activity )
				.setMessage( R.string.select_one_fuel )
				.show();
	}
}
