/*
 * Records ticks in the multi-choice fuel dialog of the new-station report by adding or removing
 * the matching FuelType on the station being built. Each tick changes the station at once, so its
 * fuel set already holds the choices when the dialog is confirmed.
 */
package it.belneza.generic.activities;

import android.content.DialogInterface;

import it.belneza.generic.data.FuelType;
import it.belneza.generic.data.Stazione;

class NewStationFuelListener implements DialogInterface.OnMultiChoiceClickListener {
    final MainMapActivity activity;
    final Stazione station;
    final FuelType[] fuels;
    NewStationFuelListener(final MainMapActivity activity, final Stazione station, FuelType[] fuels) {
        this.activity = activity;
        this.station = station;
        this.fuels = fuels;
    }
    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which indexes fuels, so the array must follow the dialog's item order; the station is
        // edited directly.
        if (isChecked) {
            station.addFuelType(fuels[which]);
        } else {
            station.removeFuelType(fuels[which]);
        }
    }
}
