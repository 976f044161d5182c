/*
 * Handles confirm on the company step, the last text step of the new-station report: it reads the
 * dialog's text field and asks the activity to send the report email. The station it passes
 * already carries the name and address stored by the two earlier listeners.
 */
package it.belneza.generic.activities;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import it.belneza.generic.data.Stazione;
import it.belneza.pompebianche.R;

class CompanyEntryListener implements DialogInterface.OnClickListener {
    final MainMapActivity activity;
    final Stazione station;
    final View view;

    CompanyEntryListener(final MainMapActivity activity, final View view, final Stazione station) {
        this.activity = activity;
        this.view = view;
        this.station = station;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EditText companyEdit = (EditText) view.findViewById(R.id.search_edit);
        // Unlike the name and address dialogs, this one does not store the text on the station;
        // the text is passed separately to the email.
        String companyName = companyEdit.getText().toString();
        activity.sendNewStationEmail(station, companyName);
    }
}
