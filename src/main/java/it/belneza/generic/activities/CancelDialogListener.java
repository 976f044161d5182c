package it.belneza.generic.activities;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final MainMapActivity activity;
    CancelDialogListener(final MainMapActivity activity) {this.activity = activity;}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancelling leads back to the fuel type question instead of just closing.
        activity.askFuelTypes();
    }
}
