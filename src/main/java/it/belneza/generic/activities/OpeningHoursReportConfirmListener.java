/*
 * Positive-button handler for the note dialog built by showOpeningNote. It dismisses that dialog,
 * then sends an opening-hours report with the station name and id through
 * StationDetails.sendEmail.
 */
package it.belneza.generic.activities;

import android.content.DialogInterface;

import it.belneza.pompebianche.R;

class OpeningHoursReportConfirmListener implements
		android.content.DialogInterface.OnClickListener
{
	private StationDetails activity;

	OpeningHoursReportConfirmListener( StationDetails activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		dialog.dismiss();
		activity.sendEmail(
				String.format(
						activity.getResources().getString(
								R.string.segnalazione_orario ),
								activity.station.name,
								activity.station.stationId ),
				R.string.segnalazione_orario_subject );
	}
}
