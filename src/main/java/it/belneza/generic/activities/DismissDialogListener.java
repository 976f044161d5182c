/*
 * Dialog button handler that only dismisses the dialog; the click itself never uses the stored map
 * activity.
 */
package it.belneza.generic.activities;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final MainMapActivity activity;
    DismissDialogListener(final MainMapActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
