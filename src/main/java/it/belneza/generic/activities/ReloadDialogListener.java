package it.belneza.generic.activities;

import android.content.DialogInterface;

class ReloadDialogListener implements DialogInterface.OnClickListener {
    final MainMapActivity activity;

    ReloadDialogListener(final MainMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reloads stations with the no-argument overload, whichever button was pressed.
        activity.showNearbyStations();
    }
}
