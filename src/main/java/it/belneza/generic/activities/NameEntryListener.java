/*
 * Handles confirm on the first text step of the new-station report: it reads the dialog view's
 * text field into the station's name and then has the activity ask for the address. The same
 * Stazione is handed on, so each later step adds to it.
 */
package it.belneza.generic.activities;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import it.belneza.generic.data.Stazione;
import it.belneza.pompebianche.R;

class NameEntryListener implements DialogInterface.OnClickListener {
    final MainMapActivity activity;
    final Stazione station;
    final View view;
    NameEntryListener(final MainMapActivity activity, final View view, final Stazione station) {
        this.activity = activity;
        this.view = view;
        this.station = station;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        EditText nameEdit = (EditText) view.findViewById(R.id.search_edit);
        // The text is stored as the station name exactly as typed, even when empty, before the
        // address is asked.
        station.name = nameEdit.getText().toString();
        activity.askStationAddress(station);
    }
}
