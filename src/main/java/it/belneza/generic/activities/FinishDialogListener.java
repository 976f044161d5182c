/*
 * Dialog button handler that closes the whole photo activity, not just the dialog, whichever
 * button was pressed.
 */
package it.belneza.generic.activities;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {
    final PhotoActivity activity;

    FinishDialogListener(final PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
