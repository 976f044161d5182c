/*
 * Handles the positive answer to the missing-station confirmation by moving the report on to the
 * list of known stations nearby.
 */
package it.belneza.generic.activities;

import android.content.DialogInterface;

class MissingStationConfirmListener implements DialogInterface.OnClickListener {
    final MainMapActivity activity;

    MissingStationConfirmListener(final MainMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // In front of the station: the known stations nearby are listed first.
        activity.showNearbyStations();
    }
}
