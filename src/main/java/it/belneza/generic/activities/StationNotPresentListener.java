/*
 * Handles the button saying the reported station is not in the nearby list by going on to the
 * fuel-type question.
 */
package it.belneza.generic.activities;

import android.content.DialogInterface;

class StationNotPresentListener implements DialogInterface.OnClickListener {
    final MainMapActivity activity;
    StationNotPresentListener(final MainMapActivity activity) {this.activity = activity;}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The station is not among those listed, so the report goes on to the fuel question.
        activity.askFuelTypes();
    }
}
