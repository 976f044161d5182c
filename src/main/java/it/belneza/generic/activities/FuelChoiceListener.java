/*
 * Records the fuel the user taps in a single-choice fuel dialog by storing options[which] in
 * StationDetails.selectedFuel, which the dialog's OK listener then reads.
 */
package it.belneza.generic.activities;

import android.content.DialogInterface;

class FuelChoiceListener implements android.content.DialogInterface.OnClickListener
{
	final CharSequence[] options;
	final StationDetails details;

	FuelChoiceListener( StationDetails details, CharSequence[] options )
	{
		this.details = details;
		this.options = options;
	}

	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		details.selectedFuel = options[which];

	}
}
