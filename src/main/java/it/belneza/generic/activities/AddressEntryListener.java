/*
 * Handles confirm on the address step of the new-station report: it reads the dialog view's text
 * field into the shared Stazione, then has the activity ask for the company, passing the same
 * station on. NameEntryListener leads here and CompanyEntryListener follows, and all three read
 * the same field id.
 */
package it.belneza.generic.activities;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import it.belneza.generic.data.Stazione;
import it.belneza.pompebianche.R;

class AddressEntryListener implements DialogInterface.OnClickListener {
    final MainMapActivity activity;
    final Stazione station;
    final View view;

    AddressEntryListener(final MainMapActivity activity, final View view, final Stazione station) {
        this.activity = activity;
        this.view = view;
        this.station = station;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EditText addressEdit = (EditText) view.findViewById(R.id.search_edit);
        // The text becomes the station address, as typed and possibly empty, before the company
        // is asked.
        station.address = addressEdit.getText().toString();
        activity.askStationCompany(station);
    }
}
