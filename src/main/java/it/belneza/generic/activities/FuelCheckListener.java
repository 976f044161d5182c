/*
 * Dialog button handler that checks that a station being added has at least one fuel chosen before
 * the flow moves on to asking for its name.
 */
package it.belneza.generic.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;

import it.belneza.generic.data.Stazione;
import it.belneza.pompebianche.R;

class FuelCheckListener implements DialogInterface.OnClickListener {
    final MainMapActivity activity;
    final Stazione station;
    FuelCheckListener(final MainMapActivity activity, final Stazione station) {
        this.activity = activity;
        this.station = station;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no fuel selected, a warning dialog is shown and the flow stops here, so the user
        // must act again to continue.
        if (!station.hasAnyFuel()) {
            new AlertDialog.Builder(activity).setTitle(R.string.attenzione)
                    .setMessage(R.string.select_atleast_one_fuel)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else {
            activity.askStationName(station);
        }
    }
}
